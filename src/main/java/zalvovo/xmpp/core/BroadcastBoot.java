package zalvovo.xmpp.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalvovo.xmpp.application.ScrambleApplication;

/**
 * Registered by XmppConnectionService for boot, wifi and connectivity changes: queues the one-time
 * connection worker, as XmppConnectionService.start does.
 */
public class BroadcastBoot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ScrambleApplication.getInstance().enqueueOnetimeConnectionWorker();
    }
}
