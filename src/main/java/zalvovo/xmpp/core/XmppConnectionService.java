/*
 * Android service that keeps the shared XmppConnection in step with client bindings. Binding,
 * rebinding and start commands call start, which logs the connection state and, if the connection
 * is not authenticated, enqueues a one-time connection worker through the application. Unbinding
 * calls stop, which clears chat states and force-stops the connection. When the app's task is
 * removed, the connection is force-stopped and an alarm is set to start the service again about
 * five seconds later. The most recently created instance is kept in a static field that the binder
 * returns.
 */
package zalvovo.xmpp.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import zalvovo.xmpp.application.ScrambleApplication;

public class XmppConnectionService extends Service {

    public static final String TABLE_PATH = "scramble_safaricom";
    public static final String SCHEME = "content://";
    public static final String ACCOUNT = "scramble_safaricom_account";
    public static final String AUTHORITY = "com.android.contacts";
    public static final String BUNDLE_TO = "b_to";
    public static final String BUNDLE_JID = "b_jid";
    public static final String BUNDLE_FROM_JID = "b_from";
    public static final String BUNDLE_JID_LIST = "b_jid_list";
    public static final String BUNDLE_RECEIVER_JID = "b_receiver_jid";
    public static final String BUNDLE_SENDER_JID = "b_sender_jid";
    public static final String BUNDLE_RECEIVER_MSISDN = "b_receiver_msisdn";
    public static final String BUNDLE_SENDER_MSISDN = "b_sender_msisdn";
    public static final String BUNDLE_NAME = "b_name";
    public static final String BUNDLE_MESSAGE_TYPE = "b_type";
    public static final String BUNDLE_MESSAGE_BODY = "b_body";
    public static final String BUNDLE_RESEND_ID = "b_resend_id";
    public static final String BUNDLE_MESSAGE_MEDIA_PATH = "b_media_path";
    public static final String PRESENCE_AVAIABLE = "scrambleapp.presence_available";
    public static final String PRESENCE_UNAVAIABLE = "scrambleapp.presence_unavailable";
    public static final String VCARD_UPDATED = "scrambleapp.vCardUpdated";
    public static final String UI_AUTHENTICATED = "scrambleapp.uiauthenticated";
    public static final String GROUP_CREATED = "scrambleapp.group_created";

    public static final String NEW_MESSAGE = "scrambleapp.newmessage";
    public static final String NEW_MEDIA_MESSAGE = "scrambleapp.newmediamessage";
    public static final String NEW_MUC_MESSAGE = "scrambleapp.newmucmessage";
    private static final String TAG = "ScrambleConnService";
    /**
     * Assigned in onCreate, so the static getter returns null until the service has been created
     * once.
     */
    private static XmppConnectionService sInstance;
    public BroadcastBoot broadcastReceiver;
    /**
     * A single binder is returned to every client from onBind; clients reach the service through
     * its getService method.
     */
    private IBinder mBinder = new ScrambleConnectionServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "in onBind");
        start();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.v(TAG, "in onRebind");
        start();
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "in onUnbind");
        stop();
        // Returning true makes the system call onRebind instead of onBind when clients bind again
        // later, so start still runs on that path.
        return true;
    }

    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        // The instance is published before anything else can call the static getter through the
        // binder.
        sInstance = this;
        // This lowers the priority of the calling thread, which for service lifecycle callbacks is
        // the main thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static XmppConnectionService getScrambleConnectionService() {
        return sInstance;
    }

    public void start() {
        XmppConnection connection = XmppConnection.getInstance();
        Log.d(TAG, "start() called");
        connection.dumpConnectionInfo();
        // Only an unauthenticated connection enqueues the worker, so repeated binds and start
        // commands while logged in do nothing beyond logging.
        if (!connection.isAuthenticated()) {
            ScrambleApplication.getInstance().enqueueOnetimeConnectionWorker();
        }
    }

    public void stop() {
        XmppConnection connection = XmppConnection.getInstance();
        Log.d(TAG, "stop() called");
        connection.dumpConnectionInfo();
        // Chat states are cleared before the connection stops; forceStop gets false here, while
        // onTaskRemoved passes true.
        connection.getChatStates().clear();
        connection.forceStop(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        start();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which start does not read.
        return Service.START_STICKY;
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        XmppConnection connection = XmppConnection.getInstance();
        // The connection is stopped before the restart alarm is scheduled, so the restarted
        // service reconnects through start with an unauthenticated connection.
        connection.forceStop(true);
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "onTaskRemoved" +
                "");
        tryToStartXmppService(getApplicationContext());
    }


    public void tryToStartXmppService(Context context) {
        // Request code 0 with no flags means identical intents map to the same PendingIntent, so
        // each call aims at one service start.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, XmppConnectionService.class), 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.e("TEST", "Attempting to start service again from " + context.getClass().getName() + " manager =" + manager);
        // The trigger time is five seconds ahead on the elapsed-realtime clock, which keeps
        // counting during sleep; for example, 100000 ms elapsed gives 105000.
        long triggerAtTime = SystemClock.elapsedRealtime() + 5 * 1000L;
        // Without an alarm service, no restart is scheduled.
        if (manager == null) return;
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        // Alarms set with the same PendingIntent replace each other, so the exact call chosen for
        // the API level replaces the plain set; from API 23, setExactAndAllowWhileIdle lets the
        // alarm fire while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
        }
    }

    private void registerBroadcast() {
        // The receiver listens for boot, Wi-Fi state, connectivity and package-change broadcasts.
        this.broadcastReceiver = new BroadcastBoot();
        IntentFilter filter = new IntentFilter();
        //Boot event
        filter.addAction("android.intent.action.BOOT_COMPLETED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.PACKAGE_CHANGED");

        filter.addCategory("android.intent.category.DEFAULT");
        filter.addCategory("android.intent.category.HOME");

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and this catch absorbs that exception before registering.
        try {
            //Unregister if it exists already
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {

        }

        //Register it
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * getService returns the static instance set in onCreate rather than the enclosing service
     * object.
     */
    public class ScrambleConnectionServiceBinder extends Binder {
        public XmppConnectionService getService() {
            return XmppConnectionService.getScrambleConnectionService();
        }
    }
}
