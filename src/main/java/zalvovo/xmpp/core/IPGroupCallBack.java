/*
 * Single-method callback reporting an availability result as a boolean.
 */
package zalvovo.xmpp.core;

public interface IPGroupCallBack {
    public void onResult(boolean available);
}
