/*
 * Handles Firebase Cloud Messaging pushes and token refreshes for the app. Each data message
 * schedules a `BeetJobService` job, then parses the JSON string in its "message" entry. Messages
 * with a "sessionId" are call signalling: "Create" launches `VideoCallActivity` unless a call is
 * already running, and "Disconnect" broadcasts a hang-up and cancels the call notification. All
 * other data messages go to `AppController`. The ringtone and vibration helpers share one
 * `MediaPlayer` held by `AppController` and one static `Vibrator`, and `playTone` must run the
 * initializers before it plays.
 */
package com.ixmelor.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.activities.StartActivity;
import com.ixmelor.calling.VideoCallActivity;
import com.ixmelor.utils.Utils;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.application.UserSettings;

public class BeetFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Key under which the latest token is kept in the default SharedPreferences, so other code can
     * read it without waiting for a refresh.
     */
    public static final String PREF_FCM_TOKEN = "fcm_token";
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so every instance of the service in the process shares it; `initializeCallVibrator`
     * creates it lazily, and `vibratePhone` and `stopVibration` do nothing while it is still null.
     */
    private static Vibrator mVibrator;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        // Messages that carry only a notification payload skip all handling below, including the
        // job scheduling.
        if (data != null && data.size() > 0) {
            Log.d(TAG, "Message data payload: " + data);

            // Scheduled before parsing, so even a payload that later fails to parse still starts
            // the job.
            scheduleJob();

            try {
                // A missing or malformed "message" entry makes the JSONObject constructor throw,
                // and the catch at the bottom logs it and drops the push.
                String msgData = data.get("message");
                Log.d(TAG, "message: " + msgData);
                JSONObject object = new JSONObject(msgData);

                // Call signalling messages carry a session id; everything else goes to the app controller.
                if (object.has("sessionId")) {

                    String callerName = object.optString("fromUserName");
                    String userId = object.optString("userId");
                    String sessionId = object.optString("sessionId");
                    String participantName = object.optString("participantName");
                    String fromUserID = object.optString("fromUserID");
                    boolean isGroup = object.optBoolean("isGroup");
                    String profilePic = object.optString("profilePic");
                    String toProfilePic = object.optString("toProfilePic");
                    // `optInt` yields 0 when the key is absent, so a payload without "callType" or
                    // "callAction" carries 0 rather than failing.
                    int callType = object.optInt("callType");
                    int callAction = object.optInt("callAction");
                    // `optString` yields an empty string when "callStatus" is absent, so the
                    // switch then matches no case and the message is silently ignored instead of
                    // throwing.
                    String callStatus = object.optString("callStatus");

                    Bundle bundle = new Bundle();
                    switch (callStatus) {
                        case "Create":
                            // Stored with `putLong`, so the receiving activity must read
                            // "callType" as a long; reading it as an int returns the default.
                            bundle.putLong("callType", callType);
                            // The payload's `callAction` is replaced by the constant 20, which is
                            // also the value `playTone` treats as the signal to vibrate.
                            bundle.putInt("callAction", 20);
                            bundle.putString("toProfilePic", toProfilePic);
                            bundle.putString("fromUserName", callerName);
                            bundle.putString("fromUserID", fromUserID);
                            bundle.putString("userId", userId);
                            bundle.putBoolean("isGroup", isGroup);
                            bundle.putBoolean("is_from_push", true);
                            bundle.putString("sessionId", sessionId);
                            bundle.putString("participantName", participantName);
                            bundle.putString("profilePic", profilePic);

                            // The running-call check comes after the bundle is built, so a second
                            // incoming call during an active one is dropped with no notification
                            // or broadcast.
                            if (AppController.getInstance().isCallRunning()) {
                                return;
                            }

                            // Only the bundle reaches the activity; the separate `callType` and
                            // `callAction` arguments are not put into the intent.
                            showCallNotification(bundle, callType, callAction);
                            break;
                        case "Disconnect":

                            // An implicit broadcast with the custom action
                            // "call_action_broadcast"; its bundle holds only `callAction` 8,
                            // because the Create branch that fills the other keys did not run.
                            Intent intent = new Intent();
                            intent.setAction("call_action_broadcast");
                            bundle.putInt("callAction", 8);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            // Cancels any call notification after the broadcast, so the
                            // incoming-call UI and the notification both close for a remote
                            // hang-up.
                            Utils.cancelCallNotification(this);

                            break;
                    }

                } else {
                    // The raw data map, not the parsed JSON, is handed over, so `AppController`
                    // reparses whatever fields it needs.
                    AppController.getInstance().parseFcmMessage(data);
                }

            } catch (Exception e) {
                // Every failure, JSON or otherwise, is only logged at debug level; the push is not
                // retried.
                Log.d(TAG, "Exception: " + e.getMessage());
            }

        }

    }

    /**
     * Called when the FCM token is generated or refreshed; stores it locally and in the user settings.
     */
    @Override
    public void onNewToken(String fcmToken) {

        Log.d(TAG, "Refreshed token");

        // Uses the default preferences file, matching the key `PREF_FCM_TOKEN` that other readers
        // use.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // `apply` writes asynchronously, so the value is visible in memory at once but may reach
        // disk later.
        editor.putString(PREF_FCM_TOKEN, fcmToken).apply();

        // Also pushes the token into the current user settings, which may not exist yet.
        sendRegistrationToServer(fcmToken);

    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // A new dispatcher backed by Google Play services is built on every call; the job has only
        // a service and a fixed tag, so no constraints or trigger window are set.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(BeetJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Stores the new token in the current user settings, if any.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        // When no user settings are loaded, the token survives only in SharedPreferences from
        // `onNewToken`.
        UserSettings userSettings = ScrambleApplication.getInstance().getUserSettings();
        if (userSettings != null)
            userSettings.setFcmToken(token);

    }

    private void showCallNotification(Bundle bundle, int callType, int callAction) {

        Intent callIntent = new Intent(this, VideoCallActivity.class);
        callIntent.putExtras(bundle);
        // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from a Service
        // context, which has no task of its own.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(callIntent);

    }

    /**
     * Builds a notification that opens `StartActivity` with `CLEAR_TOP`, so an existing instance
     * of it is brought forward instead of being stacked again.
     */
    private void sendNotification(String messageBody, String title) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with `FLAG_ONE_SHOT` means the PendingIntent can be sent only once, and
        // later calls reuse the same request slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void destroyMediaPlayer() {
        // Only stops the shared player; releasing it is left to `initializeMediaPlayer`, which
        // does so before creating the next one.
        AppController.getInstance().getmMediaPlayer().stop();
    }


    /**
     * Stops and releases any player held by `AppController` and clears the reference, then
     * registers a fresh one. The new player is configured for the raw "outgoing" tone on the
     * voice-call stream at volume 0.1 and set to loop. It is left unprepared, so the caller must
     * prepare it; if `setDataSource` throws, the new player stays registered without a data
     * source.
     */
    private void initializeMediaPlayer() {
        MediaPlayer mMediaPlayer = AppController.getInstance().getmMediaPlayer();

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            AppController.getInstance().setmMediaPlayer(null);
        }
        try {
            mMediaPlayer = new MediaPlayer();
            AppController.getInstance().setmMediaPlayer(mMediaPlayer);
            AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.outgoing);
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor
                    .getStartOffset(), descriptor.getDeclaredLength());
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mMediaPlayer.setVolume(0.1f, 0.1f);
            mMediaPlayer.setLooping(true);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the vibrator and a fresh player, vibrates only for `callAction` 20, and then starts
     * playback.
     */
    private void playTone(int callAction) {
        MediaPlayer mMediaPlayer = AppController.getInstance().getmMediaPlayer();

        initializeCallVibrator();
        initializeMediaPlayer();
        if (callAction == 20) {
            vibratePhone();
        }

        try {
            // Playback starts in the prepared callback; the `isPlaying` check stops it from
            // starting a second time when the direct `start` below already succeeded.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!mp.isPlaying())
                        mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Exceptions from this direct start are printed and ignored, so playback then depends
            // on the prepared callback alone.
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeCallVibrator() {
        // Fetched at most once per process, since the field is static and checked for null.
        if (mVibrator == null)
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void vibratePhone() {
        if (mVibrator != null) {
            long millisecondsPerSecond = 1000;
            // Each cycle waits 0 ms, then alternates 500 ms of vibration with 1000 ms of pause
            // four times, giving 6000 ms per cycle.
            long[] pattern = {0, millisecondsPerSecond / 2,
                    millisecondsPerSecond, millisecondsPerSecond / 2,
                    millisecondsPerSecond, millisecondsPerSecond / 2,
                    millisecondsPerSecond, millisecondsPerSecond / 2,
                    millisecondsPerSecond};
            // A repeat index of 0 loops the pattern from its start until `stopVibration` cancels
            // it.
            mVibrator.vibrate(pattern, 0);
        }
    }

    private void stopVibration() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
