/*
 * Keeps one eagerly created MediaPlayer, shared through getInstance, plus a helper that stops
 * playback and clears the completion listener.
 */
package zalvovo.xmpp.utils;

import android.media.MediaPlayer;

public class MediaPlayerUtil extends MediaPlayer {

    private static final MediaPlayerUtil ourInstance = new MediaPlayerUtil();

    public static MediaPlayerUtil getInstance() {
        return ourInstance;
    }

    private MediaPlayerUtil() {
    }

    public void removeListeners() {
        stop();
        setOnCompletionListener(null);
    }
}
