package zalvovo.xmpp.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.net.URLConnection;

import zalvovo.xmpp.R;

public class FileHelper {

    /** The mime type for the file name's extension, "application/octet-stream" when unknown. */
    public static String getMimeType(File file) {
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /** The image placeholder for image files, the document icon for all others. */
    public static int getFileIcon(String filename) {
        return getMimeType(new File(filename)).startsWith("image/") ? R.drawable.image_placeholder : R.drawable.ic_document;
    }

    /** Opens the file with the app the system picks for its mime type. */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, "com.ixmelor.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
