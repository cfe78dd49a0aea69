/*
 * Marks a one-to-one message with delivery state 2 when a delivery receipt arrives, the same level
 * the chat-marker listener writes for received markers. The update runs on the disk IO executor.
 * Only the receipt id is used; the from, to and stanza arguments are ignored.
 */
package zalvovo.xmpp.stanzaListeners;

import android.util.Log;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jxmpp.jid.Jid;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.utils.AppExecutors;

/*
 * This class listens to incoming delivery receipts and marks the messages as delivered.
 *
 */


public class ScrambleDeliveryReceiptListener implements ReceiptReceivedListener {
    private static final String TAG = ScrambleDeliveryReceiptListener.class.getSimpleName();

    private ScrambleDatabase database;
    private AppExecutors appExecutors;

    public ScrambleDeliveryReceiptListener() {
        this.database = ScrambleApplication.getInstance().getDatabase();
        this.appExecutors = AppExecutors.getInstance();
    }

    @Override
    public void onReceiptReceived(Jid from, Jid to, final String receiptId, Stanza receipt) {
        Runnable runnable = () -> {
            int rowsUpdated = database
                    .scrambleMessageDao()
                    .updateDelivery(receiptId, 2);

            Log.d(TAG, "Process RECEIVED ack " + receiptId + " updated rows: " + rowsUpdated);
        };
        this.appExecutors.diskIO().execute(runnable);
    }

}
