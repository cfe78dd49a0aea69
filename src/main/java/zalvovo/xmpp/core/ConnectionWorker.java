/*
 * WorkManager job that drives the XMPP connection toward an authenticated state. Each run logs the
 * jobs carrying this worker's tag, then connects or logs in as the connection's current state
 * requires. A false result becomes RETRY, so WorkManager runs the job again later under its
 * backoff policy.
 */
package zalvovo.xmpp.core;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Log;

import androidx.work.WorkManager;
import androidx.work.WorkStatus;
import androidx.work.Worker;

import java.util.List;

public class ConnectionWorker extends Worker {

    public static final String NAME_PERIODIC = "ConnectionWorker-Periodic";
    public static final String NAME_ONETIME = "ConnectionWorker-OneTime";

    public static final String TAG = ConnectionWorker.class.getSimpleName();

    @Override
    public Result doWork() {
        dumpWorkStatus();

        Log.d(TAG, "doWork " + getId() + " on " + Thread.currentThread());

        return ensureConnection() ? Result.SUCCESS : Result.RETRY;
    }

    private boolean ensureConnection() {
        XmppConnection xmppConnection = XmppConnection.getInstance();

        if (xmppConnection.isAuthenticated()) {// connection is ok, we can communicate with the server
            Log.v(TAG, "ensureConnection: connection is OK");
            return true;
        } else if (!xmppConnection.isConnected() && !xmppConnection.isConnecting()) {
            Log.d(TAG, "ensureConnection: attempting to connect");
            return xmppConnection.connect();
        } else if (xmppConnection.isConnected() && !xmppConnection.isAuthenticated()) {
            Log.d(TAG, "ensureConnection: attempting to login");
            return xmppConnection.login();
        } else {
            // Reached only while a connect is in progress; reports success and leaves that attempt
            // to finish without waiting for it.
            return true;
        }
    }

    private void dumpWorkStatus() {
        try {
            // Lists only work enqueued with TAG among its tags.
            final LiveData<List<WorkStatus>> workStatuses = WorkManager.getInstance().getStatusesByTag(TAG);
            workStatuses.observeForever(new Observer<List<WorkStatus>>() {
                @Override
                public void onChanged(@Nullable List<WorkStatus> statusList) {
                    workStatuses.removeObserver(this); // just dump it once
                    Log.d(TAG, "dumpWorkStatus " + statusList.size() + " items:");
                    for (WorkStatus status : statusList) {
                        Log.d(TAG, "  job: " + status.getId() + " " + status.getTags() + " " + status.getState());
                    }
                }
            });
        } catch (Exception e) {
            // the status dump is only diagnostic, failures are ignored
        }
    }
}
