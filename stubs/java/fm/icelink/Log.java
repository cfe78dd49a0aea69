// Stand-in for fm.icelink.Log (IceLink video-call SDK); SDK not served by any registry here.
// Writes to android.util.Log under the tag "IceLink".
package fm.icelink;

public class Log {

    private static final String TAG = "IceLink";

    private Log() {
    }

    public static void debug(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void error(String message, Exception ex) {
        android.util.Log.e(TAG, message, ex);
    }
}
