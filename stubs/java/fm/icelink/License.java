// Stand-in for fm.icelink.License (IceLink video-call SDK); SDK not served by any registry here.
// No licence can be checked here, so every key is refused: the app's licence alert always shows.
package fm.icelink;

public class License {

    private License() {
    }

    public static void setKey(String key) throws Exception {
        throw new Exception("Licence not valid: no licence service here.");
    }
}
