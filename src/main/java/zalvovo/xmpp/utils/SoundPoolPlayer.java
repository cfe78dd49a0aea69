/*
 * Plays short preloaded sound clips through a SoundPool according to the ringer mode: normal mode
 * plays the clip, vibrate mode vibrates instead and silent mode does nothing. Clips must be loaded
 * in a constructor, and release ends use of the player.
 */
package zalvovo.xmpp.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

import zalvovo.xmpp.R;

public class SoundPoolPlayer {

    Context mContext;

    private SoundPool mShortPlayer = null;
    private HashMap mSounds = new HashMap();

    public SoundPoolPlayer(Context pContext) {
        // set up SoundPool
        mContext = pContext;

        // At most 4 clips play at once, on the music stream; 0 is the sample-rate quality.
        mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        // Maps the raw resource id to the SoundPool sound id returned by load.
        mSounds.put(R.raw.send_message, mShortPlayer.load(mContext, R.raw.send_message, 1));

    }

    public SoundPoolPlayer(Context pContext, int[] rawResourceIds) {
        // set up SoundPool
        mContext = pContext;

        mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        for (int i : rawResourceIds)
            mSounds.put(i, mShortPlayer.load(mContext, i, 1));

    }

    public void playShortResource(int rawResource) {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isSilentMode = false;
        boolean vibrate = false;
        // Any other ringer mode leaves both flags false, so the clip plays.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isSilentMode = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate = true;
                isSilentMode = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isSilentMode = false;
                break;
        }

        // rawResource must be one loaded in a constructor, because an unknown id yields null and
        // unboxing throws NullPointerException. After release(), the null player throws when a
        // clip is played.
        int soundId = ((Integer) mSounds.get(rawResource));
        // Plays at 0.6 volume on both channels, with priority 1, no loop (0) and normal rate (1f).
        if (!isSilentMode)
            mShortPlayer.play(soundId, 0.6f, 0.6f, 1, 0, 1f);
        else if (vibrate){
            Vibrator v = (Vibrator) mContext.getSystemService
              (Context.VIBRATOR_SERVICE);
            // Vibrates for 300 milliseconds.
            v.vibrate(300);
        }
    }

    public void release() {
        mShortPlayer.release();
        mShortPlayer = null;
    }

}
