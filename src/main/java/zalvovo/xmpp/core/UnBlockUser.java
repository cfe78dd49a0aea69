/*
 * Runnable that removes every privacy item whose value equals the stored JID from all of the
 * server's privacy lists, using the shared connection's PrivacyListManager. run() makes blocking
 * server requests and only logs failures.
 */
package zalvovo.xmpp.core;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;

import zalvovo.xmpp.application.ScrambleApplication;

/**
 * This class is used for unblocking a user.
 */
public class UnBlockUser implements Runnable {

    /**
     * Compared as an exact string with each privacy item's value, so the form given here must
     * match the stored item.
     */
    private String jid;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * @param jid Jid of the user which must be unblocked.
     */
    public UnBlockUser(String jid) {
        setJid(jid);
    }

    @Override
    public void run() {

        try {
            PrivacyListManager privacyListManager = XmppConnection.getInstance().getPrivacyListManager();
            List<PrivacyList> privacyLists = privacyListManager.getPrivacyLists();

            // Loop through each privacy list and remove the user's privacy item
            for (PrivacyList privacyList : privacyLists) {
                // The item list is changed in place and sent back whole as the list's new content.
                List<PrivacyItem> privacyItems = privacyList.getItems();
                Iterator<PrivacyItem> iterator = privacyItems.iterator();
                while (iterator.hasNext()) {
                    PrivacyItem privacyItem = iterator.next();

                    // The null check skips items that have no value before the string comparison
                    // is made.
                    if (privacyItem.getValue() != null && privacyItem.getValue().equals(getJid())) {
                        iterator.remove();
                        // A list left empty is not sent as it is. The new item is built while the
                        // size is still 0, so its order is 1.
                        if (privacyItems.size() == 0) {
                            // an empty list is replaced by an allowing item for this user
                            privacyItems.add(new PrivacyItem(PrivacyItem.Type.jid, getJid(), true, privacyItems.size() + 1));
                            privacyListManager.updatePrivacyList(privacyList.getName(), privacyItems);
                            // Leaving the loop right after the add means the iterator is not
                            // advanced over a list it did not change itself.
                            break;
                        } else {
                            // The whole list is uploaded again for each matching item that is
                            // removed.
                            privacyListManager.updatePrivacyList(privacyList.getName(), privacyItems);
                        }
                    }
                }
            }
        } catch (XMPPException | InterruptedException | SmackException.NotConnectedException | SmackException.NoResponseException e) {
            // The interrupt flag is restored, so code further up the thread can still see the
            // interruption.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            Log.e(ScrambleApplication.TAG, "Unblocking user failed", e);
        }
    }

}
