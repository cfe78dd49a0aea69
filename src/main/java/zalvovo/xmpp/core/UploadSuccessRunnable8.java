/*
 * Stores an XmppConnection$8$1 instance, a MediaTypes value, a String array and eleven strings.
 * When run, it forwards all fourteen values unchanged and in constructor order to
 * XmppConnection$8$1._lambda$uploadSuccess$0, so the call can run later on another thread.
 */
package zalvovo.xmpp.core;

public final class UploadSuccessRunnable8 implements Runnable {
	private final XmppConnection$8$1 arg$1;
	private final String arg$2;
	private final String arg$3;
	private final String arg$4;
	private final MediaTypes arg$5;
	private final String[] arg$6;
	private final String arg$7;
	private final String arg$8;
	private final String arg$9;
	private final String arg$10;
	private final String arg$11;
	private final String arg$12;
	private final String arg$13;
	private final String arg$14;

  /**
   * The String array is stored by reference, not copied, so edits to its elements made before run
   * executes are visible to the forwarded call.
   */
  public UploadSuccessRunnable8(XmppConnection$8$1 connection,  String arg2,  String arg3,  String arg4,  MediaTypes arg5,  String[] arg6,  String arg7,  String arg8,  String arg9,  String arg10,  String arg11,  String arg12,  String arg13,  String arg14) {this.arg$1 = 
                connection;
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
this.arg$14 = arg14;
}

  /**
   * The argument order here must match the parameter order of the static method exactly.
   */
  @Override
  public final void run() {XmppConnection$8$1._lambda$uploadSuccess$0(arg$1
                ,  arg$2,  arg$3,  arg$4,  arg$5,  arg$6,  arg$7,  arg$8,  arg$9,  arg$10,  arg$11,  arg$12,  arg$13,  arg$14);
}
}
