/*
 * Single-method callback reporting whether a presence is online or not.
 */
package zalvovo.xmpp.core;

public interface IPresenceCallBack {
    public void onPresence(boolean online);
}
