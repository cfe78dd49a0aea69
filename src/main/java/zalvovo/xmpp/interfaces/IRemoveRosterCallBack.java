/*
 * Callback reporting whether a roster removal completed or failed.
 */
package zalvovo.xmpp.interfaces;

public interface IRemoveRosterCallBack {

    void onComplete();

    void onFailure();

}
