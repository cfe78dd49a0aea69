/*
 * Single-method callback invoked when a task completes.
 */
package zalvovo.xmpp.interfaces;

public interface ITaskCallBack {

    void onComplete();

}
