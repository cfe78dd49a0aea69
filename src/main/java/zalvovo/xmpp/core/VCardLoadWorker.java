/*
 * Fetches a contact's vCard in the background and stores the nickname, avatar URL and phone number
 * locally. enqueue prunes finished work and skips scheduling while offline. When scheduled, it
 * strips any domain from the id and queues a one-time request carrying it as "uid". doWork adds
 * the domain back, fetches the vCard, and updates or inserts the contact row.
 */
package zalvovo.xmpp.core;

import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.utils.StringHelper;

public class VCardLoadWorker extends Worker {
    private ScrambleDatabase database = ScrambleApplication.getInstance().getDatabase();
    public static final String TAG = "VCardLoadWorker";

    @Override
    public Result doWork() {

        final XmppConnection localXmppConnection = XmppConnection.getInstance();
        String id;

        Data inputData = getInputData();
        id = inputData.getString("uid");

        if (id != null)
        {
            // The stored id has no domain, so the domain is appended here to build the full
            // address.
            VCard card = localXmppConnection.getVCard(id+Globals.getDomain());
            // A vCard without a nickname counts as a failed load, and nothing is written.
            if (card != null && !TextUtils.isEmpty(card.getNickName()))
            {
                int affectedCols = database.scrambleContactDao().updateVCardData(id, card.getNickName(), card.getField("PIC_URL"));
                // Zero updated rows means no contact exists yet, so a new one is inserted, this
                // time also taking the work CELL phone.
                if (affectedCols == 0) {
                    ScrambleContact contact = new ScrambleContact();
                    contact.setUid(id);
                    contact.setNickName(card.getNickName());
                    contact.setPhoneNumber(card.getPhoneWork("CELL"));
                    contact.setAvatarUrl(card.getField("PIC_URL"));
                    database.scrambleContactDao().insert(contact);
                }

                Log.d(TAG, "load vcard "+id+" success");
                return Result.SUCCESS;
            }
        }
        Log.d(TAG, "load vcard "+id+" failed");
        // Reached when the uid is missing, no vCard is returned, or the nickname is empty.
        return Result.FAILURE;
    }

    public static void enqueue(String uid)
    {
        Log.d(TAG, "enqueue: "+uid);

        // Prune finished work before scheduling a new load
        WorkManager workManager = WorkManager.getInstance();
        if (workManager == null)
            return;
        // This prunes every finished work record, not only vCard loads.
        workManager.pruneWork();

        // Abort job if we're still offline
        if (ScrambleApplication.getInstance().isConnectedToNetwork() == false)
            return;

        // Remove domain and pass only the uid
        if (uid.indexOf('@') >= 0)
            uid = StringHelper.removeDomain(uid);

        Data data = new Data.Builder().putString("uid", uid).build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(VCardLoadWorker.class).setInputData(data).build();
        workManager.enqueue(workRequest);
    }
}
