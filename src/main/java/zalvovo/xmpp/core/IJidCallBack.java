/*
 * Callback that receives a list of JIDs when an operation succeeds.
 */
package zalvovo.xmpp.core;

import java.util.List;

import org.jxmpp.jid.Jid;

public interface IJidCallBack {
    void onSuccess(List<Jid> value);
}
