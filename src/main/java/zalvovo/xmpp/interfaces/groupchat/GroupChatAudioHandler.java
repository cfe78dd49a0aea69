/*
 * Gives implementers default audio playback through the player from MediaPlayerUtil.getInstance().
 * onPlay stops and resets that player before loading and starting the given file. onStop stops and
 * resets it. Errors while loading or starting are logged, not thrown.
 */
package zalvovo.xmpp.interfaces.groupchat;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.utils.MediaPlayerUtil;

public interface GroupChatAudioHandler {

    int UPDATE_INTERVAL = 1000;

    default void onPlay(String filename) {

        MediaPlayer mediaPlayer = MediaPlayerUtil.getInstance();

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Reset puts the player back to idle, the state setDataSource requires.
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(filename);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.w(ScrambleApplication.TAG, e);
        }
    }

    default void onStop() {
        MediaPlayer mediaPlayer = MediaPlayerUtil.getInstance();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.reset();
    }

}
