/*
 * One-shot observer of a LiveData list of unsent one-to-one media messages. On its first emission
 * it detaches itself, then sets each non-null message to RETRY and writes it back on the disk I/O
 * executor.
 */
package zalvovo.xmpp.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleMessage;

class RetryUnsentMediaObserver implements Observer<List<ScrambleMessage>> {

    final XmppConnection xmppConnection;
    final LiveData byUnsentMediaMessages;

    RetryUnsentMediaObserver(XmppConnection xmppConnection, LiveData byUnsentMediaMessages) {
        this.xmppConnection = xmppConnection;
        this.byUnsentMediaMessages = byUnsentMediaMessages;
    }

    @Override
    public void onChanged(@Nullable List<ScrambleMessage> unsentMessages) {
        // Removing itself first means each registration is handled once, and later changes to the
        // query result are ignored.
        byUnsentMediaMessages.removeObserver(this);
        int size = 0;
        // A null list counts as zero, so both null and empty emissions only detach the observer.
        if (unsentMessages != null) size = unsentMessages.size();
        if (size > 0) {
            Log.d("ScrambleConnection", "Found " + size + " unsent messages");
            for (ScrambleMessage msg : unsentMessages) {
                if (msg != null) {
                    // The status is stored as the enum ordinal, so reordering the MediaStatus
                    // constants changes what saved rows mean.
                    msg.setMediaStatus(MediaStatus.RETRY.ordinal());
                    Runnable updateRunnable = () -> xmppConnection.database.scrambleMessageDao().update(msg);
                    xmppConnection.appExecutors.diskIO().execute(updateRunnable);
                }
            }
        }
    }
}
