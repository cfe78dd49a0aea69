/*
 * Blocks one JID through XMPP privacy lists, run as a Runnable. It merges the items of every
 * privacy list on the server, minus any item for that JID, appends a deny rule for it, saves the
 * result as one list and makes that list both active and default. Each manager call is a blocking
 * server round trip, and failures are only logged.
 */
package zalvovo.xmpp.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

import zalvovo.xmpp.application.ScrambleApplication;

public class BlockUser implements Runnable {

    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public BlockUser(String jid) {
        setJid(jid);
    }

    @Override
    public void run() {
        try {
            PrivacyListManager privacyListManager = XmppConnection.getInstance().getPrivacyListManager();
            List<PrivacyItem> privacyItems = new ArrayList<>();
            for (PrivacyList privacyList : privacyListManager.getPrivacyLists()) {
                for (PrivacyItem privacyItem : privacyList.getItems()) {
                    // Items without a value are kept; only items whose value equals this JID are
                    // dropped, so blocking twice still leaves one rule.
                    if (privacyItem.getValue() == null || !privacyItem.getValue().equals(getJid()))
                        privacyItems.add(privacyItem);
                }
            }
            // Order is one past the kept count: with 3 kept items the new deny rule gets order 4.
            PrivacyItem privacyItem = new PrivacyItem(PrivacyItem.Type.jid, getJid(), false, privacyItems.size() + 1);
            privacyItems.add(privacyItem);

            // This name must match the one made active and default below; each call replaces the
            // whole list.
            privacyListManager.updatePrivacyList("privacy list", privacyItems);

            String pList = "privacy list";
            privacyListManager.setActiveListName(pList);
            privacyListManager.setDefaultListName(pList);

            // fetch the default and active privacy lists from the server
            privacyListManager.getDefaultList();
            privacyListManager.getActiveList();

        } catch (XMPPException | SmackException.NotConnectedException | InterruptedException | SmackException.NoResponseException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag cleared by the catch so the running thread can still
                // see it.
                Thread.currentThread().interrupt();
            }
            Log.e(ScrambleApplication.TAG, String.valueOf(e.getMessage()), e);
        }
    }

}
