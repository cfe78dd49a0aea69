/*
 * Stores an XmppConnection, a MediaTypes value and ten strings when constructed. When run, it
 * passes them unchanged and in the same order to XmppConnection._lambda$uploadMediaMessage$39, so
 * that call can be handed to a thread or executor and performed later.
 */
package zalvovo.xmpp.core;

public final class UploadMediaMessageRunnable implements Runnable {
	private final XmppConnection arg$1;
	private final String arg$2;
	private final String arg$3;
	private final MediaTypes arg$4;
	private final String arg$5;
	private final String arg$6;
	private final String arg$7;
	private final String arg$8;
	private final String arg$9;
	private final String arg$10;
	private final String arg$11;
	private final String arg$12;

  /**
   * Only stores references and validates nothing, so null arguments reach the static call as they
   * are.
   */
  public UploadMediaMessageRunnable(XmppConnection xmppconnection,  String arg2,  String arg3,  MediaTypes arg4,  String arg5,  String arg6,  String arg7,  String arg8,  String arg9,  String arg10,  String arg11,  String arg12) {this.arg$1 = 
                xmppconnection;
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
}

  /**
   * Every run repeats the same call with the same stored values, because no field changes after
   * construction.
   */
  @Override
  public final void run() {XmppConnection._lambda$uploadMediaMessage$39(arg$1
                ,  arg$2,  arg$3,  arg$4,  arg$5,  arg$6,  arg$7,  arg$8,  arg$9,  arg$10,  arg$11,  arg$12);
}
}
