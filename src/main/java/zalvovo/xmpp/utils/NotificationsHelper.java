/*
 * Wraps a Context to create and post system notifications. On Android 8.0 (API 26) and later, the
 * constructor registers two notification channels, and each builder method makes notifications
 * bound to one channel. notify posts them through a NotificationManager fetched once and cached.
 * It also builds an inline reply action that sends the typed text to NotificationReplyReceiver.
 */
package zalvovo.xmpp.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import zalvovo.xmpp.R;
import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.NotificationReplyReceiver;

/**
 * NotificationsHelper manages the post-Oreo Notifications
 */

public class NotificationsHelper extends ContextWrapper {

    private NotificationManager notifManager;

    public NotificationsHelper(Context context) {
        super(context);
        // Channels exist only from API 26, so older devices skip creating them; the builder
        // methods below also need API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels();
        }

    }

    public static final String CHANNEL_ONE_NAME = "Chat";
    public static final String CHANNEL_TWO_NAME = "Channel Two";
    public static final String CHANNEL_ONE_ID =
            "scrambleapp.ONE";
    public static final String CHANNEL_TWO_ID =
            "scrambleapp.TWO";

    /**
     * Calling this again with the same ids does not reset the settings the user has changed for
     * these channels, so every construction can call it.
     */
    @TargetApi(26)
    public void createChannels() {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        // Channel one is high importance, with the default notification sound, a red light, a
        // badge and content shown on the lock screen.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel1 = new NotificationChannel(CHANNEL_ONE_ID,
                CHANNEL_ONE_NAME, importance);
        notificationChannel1.enableLights(true);
        notificationChannel1.setLightColor(Color.RED);
        notificationChannel1.setShowBadge(true);
        notificationChannel1.setVibrationPattern(new long[]{1000});
        notificationChannel1.setSound(sound, audioAttributes);
        notificationChannel1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(notificationChannel1);
        // IMPORTANCE_NONE means notifications posted to channel two are not shown to the user,
        // even though lights, vibration and badge are set.
        int importance2 = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel notificationChannel2 = new NotificationChannel(CHANNEL_TWO_ID,
                CHANNEL_TWO_NAME, importance2);
        notificationChannel2.enableLights(true);
        notificationChannel2.enableVibration(true);
        notificationChannel2.setLightColor(Color.RED);
        notificationChannel2.setVibrationPattern(new long[]{1000});
        notificationChannel2.setShowBadge(true);
        notificationChannel2.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(notificationChannel2);
    }

    @TargetApi(26)
    public Notification.Builder getNotification1(String title, String body) {
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(getColor(R.color.colorPrimary))
                .setAutoCancel(true);
    }

    @TargetApi(26)
    public Notification.Builder getNotification2(String title, String body) {
        // Same as getNotification1, but on channel two.
        return new Notification.Builder(getApplicationContext(), CHANNEL_TWO_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(getColor(R.color.colorPrimary))
                .setAutoCancel(true);
    }

    /**
     * Posting again with the same id replaces the notification already shown under that id.
     */
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    /**
     * Get a notifications manager service.
     *
     * @return pointer to the notification service
     */
    private NotificationManager getManager() {
        // Fetched on first use and reused afterwards.
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService
                    (Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

    /**
     * RemoteInput and Notification.Action need API 20. The reply text reaches
     * NotificationReplyReceiver under the key "NotificationReply", and the extras identify the
     * notification, the chat and whether it is a group chat.
     */
    @TargetApi(20)
    public Notification.Action getReplyAction(String personName,
      int notificationId, String chatId, boolean isGroupMsg) {
        Intent replyIntent;
        // 101 travels only as the "RequestReply" extra; the PendingIntent request code is
        // notificationId.
        final int REQUEST_CODE = 101;
        replyIntent = new Intent(ScrambleApplication.getInstance(), NotificationReplyReceiver.class)
          .putExtra("RequestReply", REQUEST_CODE)
          .putExtra("notification_id", notificationId)
          .putExtra("chat_id", chatId)
          .putExtra("is_group", isGroupMsg);

        // Using notificationId as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent replyPendingIntent =
          PendingIntent.getBroadcast(ScrambleApplication.getInstance(),
            notificationId,
            replyIntent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        RemoteInput remoteInput = new RemoteInput.Builder("NotificationReply")
          .setLabel("Reply to " + personName)
          .build();

        // The action is labelled "Reply to" plus the person's name, and its RemoteInput collects
        // the typed text.
        return new Notification.Action.Builder(0,
          "Reply to " + personName, replyPendingIntent)
          .addRemoteInput(remoteInput)
          .build();
    }


}
