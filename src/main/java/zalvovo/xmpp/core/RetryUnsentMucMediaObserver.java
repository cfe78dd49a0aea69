/*
 * One-shot observer of a LiveData list of unsent group media messages. It detaches on the first
 * emission, then marks each non-null group message RETRY and saves it through the group message
 * DAO on the disk I/O executor.
 */
package zalvovo.xmpp.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleGroupMessage;

class RetryUnsentMucMediaObserver implements Observer<List<ScrambleGroupMessage>> {

    final XmppConnection xmppConnection;
    final LiveData byUnsentMUCMediaMessages;

    RetryUnsentMucMediaObserver(XmppConnection xmppConnection, LiveData byUnsentMUCMediaMessages) {
        this.xmppConnection = xmppConnection;
        this.byUnsentMUCMediaMessages = byUnsentMUCMediaMessages;
    }

    @Override
    public void onChanged(@Nullable List<ScrambleGroupMessage> unsentMleMessages) {
        // Detaching before any work means a later emission of the same LiveData never reaches this
        // observer again.
        byUnsentMUCMediaMessages.removeObserver(this);
        // Null and empty lists both end after the observer detaches, and no row is touched.
        if (unsentMleMessages != null) {
            int size = unsentMleMessages.size();
            if (size > 0) {
                Log.d("ScrambleConnection", "Found " + size + " unsent messages");
                for (ScrambleGroupMessage msg : unsentMleMessages) {
                    if (msg != null) {
                        // The ordinal is persisted, which ties stored rows to the declaration
                        // order of MediaStatus.
                        msg.setMediaStatus(MediaStatus.RETRY.ordinal());
                        // Each runnable captures its own msg, and the writes run on the disk I/O
                        // executor rather than on the thread that delivered onChanged.
                        Runnable updateRunnable = () -> xmppConnection.database.scrambleGroupMessageDao().update(msg);
                        xmppConnection.appExecutors.diskIO().execute(updateRunnable);
                    }
                }
            }

        }
    }
}
