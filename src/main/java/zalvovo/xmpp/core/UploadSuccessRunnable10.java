/*
 * Holds an XmppConnection$10$1 instance, an EntityBareJid, a MediaTypes value, a String array and
 * ten strings. When run, it forwards all fourteen values in constructor order to
 * XmppConnection$10$1._lambda$uploadSuccess$0, so that work can be queued on another thread.
 */
package zalvovo.xmpp.core;

import org.jxmpp.jid.EntityBareJid;

public final class UploadSuccessRunnable10 implements Runnable {
	private final XmppConnection$10$1 owner;
	private final String arg$1;
	private final EntityBareJid arg$2;
	private final String arg$3;
	private final MediaTypes arg$4;
	private final String[] arg$5;
	private final String arg$6;
	private final String arg$7;
	private final String arg$8;
	private final String arg$9;
	private final String arg$10;
	private final String arg$11;
	private final String arg$12;
	private final String arg$13;

  /**
   * The String array is kept by reference, so changes a caller makes to its elements after
   * construction are seen when run executes.
   */
  public UploadSuccessRunnable10(XmppConnection$10$1 xmppconnection,  String arg1,  EntityBareJid arg2,  String arg3,  MediaTypes arg4,  String[] arg5,  String arg6,  String arg7,  String arg8,  String arg9,  String arg10,  String arg11,  String arg12,  String arg13) {this.owner = 
                xmppconnection;
this.arg$1 = arg1;
this.arg$2 = arg2;
this.arg$3 = arg3;
this.arg$4 = arg4;
this.arg$5 = arg5;
this.arg$6 = arg6;
this.arg$7 = arg7;
this.arg$8 = arg8;
this.arg$9 = arg9;
this.arg$10 = arg10;
this.arg$11 = arg11;
this.arg$12 = arg12;
this.arg$13 = arg13;
}

  /**
   * The owner is passed first and every other value follows in declaration order, so reordering
   * the fields would change which argument the static method receives.
   */
  @Override
  public final void run() {XmppConnection$10$1._lambda$uploadSuccess$0(owner
                ,  arg$1,  arg$2,  arg$3,  arg$4,  arg$5,  arg$6,  arg$7,  arg$8,  arg$9,  arg$10,  arg$11,  arg$12,  arg$13);
}
}
