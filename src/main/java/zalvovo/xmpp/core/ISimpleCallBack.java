/*
 * Completion callback with separate success and failure methods and no payload.
 */
package zalvovo.xmpp.core;

public interface ISimpleCallBack {
    public void onComplete();
    public void onFailed();
}
