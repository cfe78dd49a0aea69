/*
 * Groups Android helpers. They check network state, load images into ImageViews through Picasso or
 * BeetGlide with placeholders and rounded corners, recompress a decoded image to stay under a byte
 * limit, tell whether the app is in the foreground, show and cancel an incoming-call notification,
 * toggle the soft keyboard, and build random codes. Image loading and recompression are instance
 * methods reached through the getUtils singleton; the rest are static. showCallNotification and
 * cancelCallNotification share notification id 11121, and both the cancel path and
 * CancelNotificationReceiver stop AppController's media player.
 */
package com.ixmelor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ixmelor.AppController;
import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.ixmelor.calling.VideoCallActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class Utils {
    /**
     * The private constructor means the only instance is the one returned by getUtils.
     */
    private Utils() {}

    private static class UtilsHelper {
        /**
         * Created lazily the first time getUtils is called, through the holder-class idiom.
         */
        static final Utils ourInstance = new Utils();
    }

    public static Utils getUtils() {
        return UtilsHelper.ourInstance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService((Context.CONNECTIVITY_SERVICE));
        NetworkInfo netn = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, when getActiveNetworkInfo returns null;
        // otherwise the network must be both connected and available.
        return netn != null && netn.isConnected() && netn.isAvailable();
    }

    //region picasso image loaders
    public void loadResourceImage(Context context, int resourceId, ImageView imageView) {
        // Loads a drawable resource at 150x150 and uses the user placeholder both while loading
        // and on error.
        Picasso.with(context)
                .load(resourceId)
                .error(R.drawable.user_placeholder)
                .placeholder(R.drawable.user_placeholder)
                .resize(150, 150)
                .into(imageView);
    }

    public void loadUserImage(Context context, String path, ImageView imageView) {
        // The image is center-cropped to 150x150 and then passed through three corner
        // transformations with radius 70 and margin 0. This rounds the bottom-left, top-left and
        // top-right corners and leaves the bottom-right corner square.
        Picasso.with(context)
                .load(path)
                .resize(150, 150)
                .error(R.drawable.user_placeholder)
                .placeholder(R.drawable.user_placeholder)
                .centerCrop()
                .transform(new RoundedCornersTransformation(70, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT))
                .transform(new RoundedCornersTransformation(70, 0, RoundedCornersTransformation.CornerType.TOP_LEFT))
                .transform(new RoundedCornersTransformation(70, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT))
                .into(imageView);
    }

    public void loadUserImageByPicassso(Context context, String path, ImageView imageView) {
        // Runs the same Picasso pipeline as loadUserImage(Context, String, ImageView).
        Picasso.with(context)
                .load(path)
                .resize(150, 150)
                .error(R.drawable.user_placeholder)
                .placeholder(R.drawable.user_placeholder)
                .centerCrop()
                .transform(new RoundedCornersTransformation(70, 0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT))
                .transform(new RoundedCornersTransformation(70, 0, RoundedCornersTransformation.CornerType.TOP_LEFT))
                .transform(new RoundedCornersTransformation(70, 0, RoundedCornersTransformation.CornerType.TOP_RIGHT))
                .into(imageView);
    }


    public void loadUserImage(Context context, int path, ImageView imageView) {
        // Same three-corner rounding as the Picasso loaders, but through BeetGlide with the app's
        // own RoundedCornersTransformation class. Results are cached on disk with
        // DiskCacheStrategy.ALL.
        BeetGlide.with(context)
                .load(path)
                .override(150, 150)
                .error(R.drawable.user_placeholder)
                .placeholder(R.drawable.user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(
                        new com.ixmelor.transformations.RoundedCornersTransformation(70, 0, com.ixmelor.transformations.RoundedCornersTransformation.CornerType.BOTTOM_LEFT),
                        new com.ixmelor.transformations.RoundedCornersTransformation(70, 0, com.ixmelor.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT),
                        new com.ixmelor.transformations.RoundedCornersTransformation(70, 0, com.ixmelor.transformations.RoundedCornersTransformation.CornerType.TOP_RIGHT))
                .into(imageView);
    }

    public void loadFullImage(Context context, File file, ImageView imageView) {
        // Loads the file with no resize or crop and uses the general image placeholder instead of
        // the user one.
        BeetGlide.with(context)
                .load(file)
                .error(R.drawable.image_placeholder)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public void loadFullImage(Context context, String path, ImageView imageView) {
        // Unlike the File overload, this one center-crops the image to the view.
        BeetGlide.with(context)
                .load(path)
                .error(R.drawable.image_placeholder)
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public void loadImageFromFile(Context context, File file, ImageView imageView) {
        // Gives a file the same 150x150 rounded-corner thumbnail treatment as the resource loader
        // above.
        BeetGlide.with(context)
                .load(file)
                .override(150, 150)
                .error(R.drawable.user_placeholder)
                .placeholder(R.drawable.user_placeholder)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(
                        new com.ixmelor.transformations.RoundedCornersTransformation(70, 0, com.ixmelor.transformations.RoundedCornersTransformation.CornerType.BOTTOM_LEFT),
                        new com.ixmelor.transformations.RoundedCornersTransformation(70, 0, com.ixmelor.transformations.RoundedCornersTransformation.CornerType.TOP_LEFT),
                        new com.ixmelor.transformations.RoundedCornersTransformation(70, 0, com.ixmelor.transformations.RoundedCornersTransformation.CornerType.TOP_RIGHT))
                .into(imageView);
    }
    //endregion

    //region image file uploader
    public void copyInputStreamToFile(InputStream in, File file) {
        // The quality is reduced before each compression, so the first attempt uses 95, not 100.
        int quality = 100;

        // If the stream does not decode, bitmap is null and the compress call below throws out of
        // this method. The input stream is left open.
        Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The size cap is 720 * 1024 = 737280 bytes.
        int sizeBytes = 720 * 1024;
        int size = sizeBytes;
        // Each pass compresses at 5 points lower quality until the JPEG is under the cap. For
        // example, with quality at 10 the loop runs once more at 5 and then stops, so 5 is the
        // lowest quality tried, and that result is written even if it is still over the cap.
        while(size>=sizeBytes && quality>5){
            try {
                out.flush();
                // Clearing the buffer makes each pass measure only its own compression.
                out.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }

            quality = quality - 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            size = out.toByteArray().length;
            Log.d("test upload", "Quality: "+quality );
            Log.d("test upload", "Size: "+size );
        }
        FileOutputStream output = null;
        try {
            // Write errors are printed and not rethrown, so the caller cannot tell whether the
            // file is complete. The stream is closed in the finally block.
            output = new FileOutputStream(file);
            output.write(out.toByteArray());
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion

    //region check if app is in background
    public static boolean isApplicationBroughtToBackground(Context context) {
        // Returns false as soon as a foreground process lists this package, and also when the
        // process list is null. It returns true when no such process is found or when any
        // exception is caught.
        try {
            final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (final String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return true;
    }
    //endregion

    //region show and hide notifications
    public static void cancelCallNotification(Context context){
        // Stops the shared media player and then removes notification 11121, the same id that
        // showCallNotification posts.
        AppController.getInstance().getmMediaPlayer().stop();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(11121);
    }

    @SuppressLint("NewApi")
    private static void notificationChannel(Context context, String channelID) {
        CharSequence name = "RavN's Notification Channel";
        String description = "Application Channel";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager != null && !notificationManager.getNotificationChannels().contains(channel)) {

            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Posts a call notification that opens VideoCallActivity with the given extras. Swiping it
     * away broadcasts to CancelNotificationReceiver. A callType of 2 gives the video-call title
     * and anything else gives the audio-call title. When showNotification is true, the
     * notification adds sound, blue lights and vibration, and on API 26+ it uses maximum priority;
     * otherwise it is low priority and silent. The API 26+ branch attaches a channel, while the
     * older branch sets a ticker and has no channel.
     */
    public static void showCallNotification(Context context, Bundle data, boolean fromFcm, int callType, boolean showNotification){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "Beet_Channel";
        if (Build.VERSION.SDK_INT >= 26) {
            notificationChannel(context, channelId);
            Intent intent = new Intent(context, VideoCallActivity.class);
            intent.putExtras(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent intent1 = new Intent(context, CancelNotificationReceiver.class);
            // Request code 0 and no flags for the delete broadcast.
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent1, 0);

            // FLAG_UPDATE_CURRENT lets a newer call's extras replace those in an existing pending
            // intent with request code 0.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationTitle = callType == 2
                    ? context.getString(R.string.video_call) : context.getString(R.string.audio_call);
            // If the bundle has no "fromUserName", getString gives null and the message reads
            // "null Calling".
            String notificationMessage = data.getString("fromUserName") + " Calling";
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(notificationTitle)
                            .setContentText(notificationMessage)
                            .setContentIntent(pIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setPriority(showNotification ? Notification.PRIORITY_MAX : Notification.PRIORITY_LOW)
                            .setDeleteIntent(cancelPendingIntent)
                            .setLargeIcon(bitmap)
                            .setAutoCancel(true);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setSummaryText(notificationMessage);

            mBuilder.setStyle(inboxStyle);
            if (showNotification) {
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (sound != null) {
                    mBuilder.setSound(sound,AudioManager.STREAM_NOTIFICATION);
                }
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setLights(Color.BLUE, 5000, 5000);
                // The first value is the delay before vibrating, and the rest alternate on and
                // off: wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
                long[] pattern = {1000, 1000, 1000, 1000, 1000};
                mBuilder.setVibrate(pattern);
            }

            Notification notification = mBuilder.build();
            // With FLAG_ONLY_ALERT_ONCE, re-posting id 11121 while the notification is still
            // showing updates it without sounding or vibrating again.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            // The fixed id means each new call replaces the previous call notification instead of
            // adding another.
            mNotificationManager.notify(11121, notification);
        }
        else{
            Intent intent = new Intent(context, VideoCallActivity.class);
            intent.putExtras(data);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent intent1 = new Intent(context, CancelNotificationReceiver.class);
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent1, 0);

            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String notificationTitle = callType == 2
                    ? context.getString(R.string.video_call) : context.getString(R.string.audio_call);
            String notificationMessage = data.getString("fromUserName") + " Calling";
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            // The builder without a channel id is the pre-API-26 form, and this branch is used
            // only below SDK 26.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setTicker(notificationTitle)
                            .setContentIntent(pIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationMessage)
                            .setDeleteIntent(cancelPendingIntent)
                            .setLargeIcon(bitmap)
                            .setAutoCancel(true);

            if (showNotification) {
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (sound != null) {
                    mBuilder.setSound(sound,AudioManager.STREAM_NOTIFICATION);
                }
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setLights(Color.BLUE, 5000, 5000);
                long[] pattern = {1000, 1000, 1000, 1000, 1000};
                mBuilder.setVibrate(pattern);
            }

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setSummaryText(notificationMessage);

            mBuilder.setStyle(inboxStyle);
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            mNotificationManager.notify(11121, notification);
        }
    }

    public static class CancelNotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppController.getInstance().getmMediaPlayer().stop();
        }
    }
    //endregion

    //region show and hide keyboard
    public static void showKeyboard(Activity activity, View inputView) {
        // Acts on the currently focused view, not inputView, and does nothing when no view has
        // focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Activity activity, View inputView) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the focused view's window token, then clears focus from
            // inputView, which may be a different view. Nothing happens when no view has focus.
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            inputView.clearFocus();
        }
    }
    //endregion

    //region random code generators
    public static String generateRandomString() {
        // The 36 characters that can fill the code's trailing part.
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        //to guarantee we have a 5-digit code starting with a non-zero number
        sb.append("" + (10000 + random.nextInt(90000)));
        // Appends 4 random characters after the 5 digits, giving 9 characters, for example "48213"
        // followed by "Q7ZA".
        for (int i = 0; i < 4; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        // The generated code is written to the debug log.
        Log.d("RandomString", sb.toString());
        return sb.toString();
    }

    public static String generateAudioRandomString() {
        // Uses the same 36-character alphabet as generateRandomString.
        char[] chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        //to guarantee we have a 4-digit code starting with a non-zero number
        sb.append("" + (1000 + random.nextInt(9000)));
        // Appends 5 random characters after the 4 digits, so this code is also 9 characters long,
        // but with a different split.
        for (int i = 0; i < 5; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        Log.d("AudioRandomString", sb.toString());
        return sb.toString();
    }
    //endregion
}
