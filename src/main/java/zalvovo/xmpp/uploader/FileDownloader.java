/*
 * Runnable that fetches one URL over HttpURLConnection and writes the response body into a file
 * under destDir, then passes the absolute path or the error text to its FileDownloadListener.
 * Everything runs on the caller's thread, including the listener calls. Success is reported only
 * after the whole body is copied and both streams are closed; any exception on the way goes to
 * downloadFailed.
 */
package zalvovo.xmpp.uploader;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a folder (created when missing), naming the file after the URL's last path
 * segment, on the thread that runs it.
 */
public class FileDownloader implements Runnable {

    private final String destDir;
    private final String url;
    private final FileDownloadListener listener;

    public FileDownloader(String destDir, String url, FileDownloadListener listener) {
        this.destDir = destDir;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            File file = new File(destDir, new File(Uri.parse(url).getLastPathSegment()).getName());
            // Creates destDir when it is missing; the result is not checked, so a folder that
            // cannot be made shows up as the FileOutputStream failing.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes both streams even on error, and FileOutputStream replaces
            // any existing file of the same name.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Runs whether or not the copy succeeded, so the connection is released before
                // either listener call.
                connection.disconnect();
            }
            listener.downloadSuccess(url, file.getAbsolutePath());
        } catch (Exception e) {
            // An HTTP error status surfaces here as well, because getInputStream throws for such
            // responses.
            listener.downloadFailed(url, e.toString());
        }
    }
}
