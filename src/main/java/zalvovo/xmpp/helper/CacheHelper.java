/*
 * Lays out a fixed folder tree under external storage, Beet/Media with audio, images, videos and
 * documents, where images and videos each have a .thumbs subfolder. The String getters only build
 * paths; the File getters, createCacheDirectories and getAudioFilePath create missing folders with
 * mkdirs. The save methods JPEG-encode bitmaps into files named by the current time in
 * milliseconds and then ask the media scanner to index them. Separate helpers join message bodies
 * into newline-separated text logs.
 */
package zalvovo.xmpp.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleMessage;

public class CacheHelper {
    public static final String DIR_BEET_FOLDER = "Beet";
    public static final String DIR_MEDIA_FOLDER = "Media";
    private static final String DIR_AUDIO = "audio", DIR_VIDEOS = "videos", DIR_DOCUMENT = "documents";
    private static final String DIR_IMAGES = "images", DIR_THUMBS = ".thumbs";

    /**
     * Path strings are built by concatenation and nothing is created here; for example, if
     * external storage is /storage/emulated/0, the result is /storage/emulated/0/Beet.
     */
    public static String getBongaRootFolder() {
        return Environment.getExternalStorageDirectory() + "/" + DIR_BEET_FOLDER;
    }

    public static String getBongaMediaFolder() {
        return Environment.getExternalStorageDirectory() + "/" + DIR_BEET_FOLDER + "/" + DIR_MEDIA_FOLDER;
    }

    public static String getAudioDir() {
        return getBongaMediaFolder() + "/" + DIR_AUDIO;
    }

    public static String getImagesDir() {
        return getBongaMediaFolder() + "/" + DIR_IMAGES;
    }

    /**
     * Thumbnails sit inside the images folder, as …/Media/images/.thumbs; the same layout is used
     * under videos.
     */
    public static String getImageThumbsDir() {
        return getImagesDir() + "/" + DIR_THUMBS;
    }

    public static String getVideosDir() {
        return getBongaMediaFolder() + "/" + DIR_VIDEOS;
    }

    public static String getVideoThumbsDir() {
        return getVideosDir() + "/" + DIR_THUMBS;
    }

    public static String getDocumentsDir() {
        return getBongaMediaFolder() + "/" + DIR_DOCUMENT;
    }

    /**
     * mkdirs also creates any missing parent folders. Its boolean result is ignored, so the
     * returned File may not exist if creation failed.
     */
    public static File getImageDir() {
        File dir = new File(getImagesDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getVideosFileDir() {
        File dir = new File(getVideosDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getVideosThumbDir() {
        File dir = new File(getVideoThumbsDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Each level is checked on its own. Because mkdirs creates parents, the top-down order is not
     * needed for correctness, only for readability.
     */
    public static void createCacheDirectories() {
        File rootBongaFolder = new File(getBongaRootFolder());
        if (!rootBongaFolder.exists()) {
            rootBongaFolder.mkdirs();
        }

        File mediaFolder = new File(getBongaMediaFolder());
        if (!mediaFolder.exists()) {
            mediaFolder.mkdirs();
        }

        File audioFolderDir = new File(getAudioDir());
        if (!audioFolderDir.exists()) {
            audioFolderDir.mkdirs();
        }

        File imageFolderDir = new File(getImagesDir());
        if (!imageFolderDir.exists()) {
            imageFolderDir.mkdirs();
        }

        File imageThumbFolderDir = new File(getImageThumbsDir());
        if (!imageThumbFolderDir.exists()) {
            imageThumbFolderDir.mkdirs();
        }

        // A .nomedia marker goes only into the two thumbnail folders, so media indexers skip
        // thumbnails while full images and videos stay visible.
        createNoMediaFile(imageThumbFolderDir);

        File videoFolderDir = new File(getVideosDir());
        if (!videoFolderDir.exists()) {
            videoFolderDir.mkdirs();
        }

        File videoThumbFolderDir = new File(getVideoThumbsDir());
        if (!videoThumbFolderDir.exists()) {
            videoThumbFolderDir.mkdirs();
        }

        createNoMediaFile(videoThumbFolderDir);

        File docFolderDir = new File(getDocumentsDir());
        if (!docFolderDir.exists()) {
            docFolderDir.mkdirs();
        }
    }

    public static void createNoMediaFile(File path) {
        // The marker is an empty file named .nomedia in the given folder. A failed creation is
        // silently swallowed and the method returns normally.
        File file = new File(path.getAbsolutePath(), ".nomedia");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public static File saveImage(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole bitmap is first encoded as JPEG at quality 90 of 100 into memory and then
        // written in a single call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File f;
        try {
            f = generateNewImageFile("jpg");
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                // Closing in finally releases the stream even if the write throws. Any
                // IOException, including failure to open the file, leads to a printed stack trace
                // and a null return.
                fo.close();
            }
            scanFile(context, f);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return f;
    }

    public static File saveThumbImage(Context context, Bitmap thumb) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File f;
        try {
            // The thumb path comes from getImageThumbsDir, which does not create the folder. If
            // the folder is missing, the FileOutputStream constructor throws and the method
            // returns null, so createCacheDirectories should have run first.
            f = generateNewThumbFile("jpg");
            FileOutputStream fo = new FileOutputStream(f);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            scanFile(context, f);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return f;
    }

    public static File generateNewImageFile(String ext) {
        // The name is the current epoch milliseconds plus the extension, as in `<millis>.jpg`. Two
        // calls in the same millisecond yield the same File, and the second write replaces the
        // first.
        return new File(getImageDir(), Calendar.getInstance().getTimeInMillis() + "." + ext);
    }

    public static File generateNewThumbFile(String ext) {
        return new File(getImageThumbsDir(), Calendar.getInstance().getTimeInMillis() + "." + ext);
    }

    public static void scanFile(Context context, File f) {
        // Every file is submitted with MIME type image/jpeg. A null callback means the caller is
        // not told when scanning finishes.
        MediaScannerConnection.scanFile(context, new String[]{f.getPath()}, new String[]{"image/jpeg"}, null);
    }

    public static String generateChatLog(List<ScrambleMessage> messages) {
        StringBuilder chatBuilder = new StringBuilder();
        int i = 0;
        for (ScrambleMessage m : messages) {
            // TextUtils.isEmpty treats null as empty, so null or empty bodies add no text.
            if (!TextUtils.isEmpty(m.getMessageBody()))
                chatBuilder.append(m.getMessageBody());
            // The separator depends on position, not on content: it follows every message except
            // the last, even one with an empty body. For the bodies "a", "" and "b" the result is
            // "a", a blank line, then "b"; an empty list gives "".
            if (i < messages.size() - 1)
                chatBuilder.append(System.getProperty("line.separator"));
            i++;
        }
        return chatBuilder.toString();
    }

    /**
     * Works the same as generateChatLog, applied to group messages.
     */
    public static String generateGroupChatLog(List<ScrambleGroupMessage> messages) {
        StringBuilder chatBuilder = new StringBuilder();
        int i = 0;
        for (ScrambleGroupMessage m : messages) {
            if (!TextUtils.isEmpty(m.getMessageBody()))
                chatBuilder.append(m.getMessageBody());
            if (i < messages.size() - 1)
                chatBuilder.append(System.getProperty("line.separator"));
            i++;
        }
        return chatBuilder.toString();
    }

    public static File getAudioFilePath(Context context, String audioFileName) {

        // A null context or file name returns null before any disk access; otherwise context plays
        // no part in the result.
        if (context == null || audioFileName == null)
            return null;

        File audioFolderDir = new File(getAudioDir());

        if (!audioFolderDir.exists()) {
            audioFolderDir.mkdirs();
        }

        File file = new File(audioFolderDir, audioFileName);
        if (!file.exists()) {
            try {
                // An empty file is created so that the caller receives a path that exists. If
                // creation fails, the error is only logged and the File object is still returned.
                file.createNewFile();
            } catch (IOException e) {
                Log.e(ScrambleApplication.TAG, e.getMessage());
            }
        }
        Log.d(ScrambleApplication.TAG, "file url ::: " + file.getAbsolutePath());


        return file;
    }
}
