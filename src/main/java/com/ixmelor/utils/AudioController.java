/*
 * Records microphone audio into a caller-supplied file as AAC in a 3GP container, with a
 * two-minute limit. startRecording stores the target file, resets or creates the recorder, starts
 * a countdown timer, and then prepares and starts capture. When the timer finishes it calls
 * stopRecording, which cancels the timer, stops and releases the recorder, and deletes the file if
 * the take was not complete. Both stopRecording(boolean) and startRecording are synchronized on
 * the instance, and isRecording becomes true only after start succeeds.
 */
package com.ixmelor.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import zalvovo.xmpp.application.ScrambleApplication;

public class AudioController {

    //region private member variables
    private boolean isRecording;
    private boolean isMultimedia;

    private MediaRecorder myAudioRecorder;
    /**
     * Recording limit in seconds (2 * 60 = 120). It gives the timer length (120 * 1000 = 120000
     * ms) and the divisor for the tick progress.
     */
    private int barMax = 2 * 60;
    private CountDownTimer countDownTimer;
    private Context context;
    private File fileToSend;
    //endregion

    public AudioController(Context context) {
        this.context = context;
    }

    //region private methods
    private void prepareRecorder() {
        // After stopRecording the field is null, so the next recording builds a new MediaRecorder;
        // otherwise the old one is reset for reuse. MediaRecorder requires the source, then the
        // format, then the encoder and output file, in the order below.
        if (myAudioRecorder != null) {
            myAudioRecorder.reset();
        } else {
            myAudioRecorder = new MediaRecorder();
        }
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // fileToSend must already be set, and startRecording assigns it before calling this
        // method.
        myAudioRecorder.setOutputFile(fileToSend.getAbsolutePath());
    }
    //endregion

    //region public methods
    public void stopRecording() {
        stopRecording(true);
    }

    /**
     * When isComplete is false the recorded file is deleted. A stop() that throws, such as after
     * almost no audio was captured, also counts as incomplete.
     */
    public synchronized void stopRecording(boolean isComplete) {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // A second call, or a call made before any recording, returns here after clearing the
            // timer, so stopping twice has no further effect.
            if (myAudioRecorder == null) {
                return;
            }
            try {
                myAudioRecorder.stop();
            } catch (Exception e) {
                isComplete = false;
            } finally {
                myAudioRecorder.reset();
                myAudioRecorder.release();
                myAudioRecorder = null;
            }
            isRecording = false;
            if (!isComplete) {
                deleteAudioClip();
            }
        } catch (Exception e) {
            Log.e(ScrambleApplication.TAG, e.getMessage());
        }
    }

    public void deleteAudioClip() {
        // Needs fileToSend to be non-null, which means startRecording must have been called at
        // least once.
        if (fileToSend.exists()) {
            fileToSend.delete();
        }
    }

    public synchronized void startRecording(File fileToSend) {
        this.fileToSend = fileToSend;
        prepareRecorder();
        // The timer starts before prepare(). If prepare or start throws, stopRecording(false)
        // cancels it, releases the recorder and deletes the file, and isRecording stays false.
        startTimer();
        try {
            myAudioRecorder.prepare();
            myAudioRecorder.start();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            stopRecording(false);
        }
    }

    private void startTimer() {
        countDownTimer = new CountDownTimer(barMax * 1000, 1000) {
            @Override
            public void onTick(long t) {
                // Converts the remaining milliseconds into a percentage of the limit. For example,
                // t = 60000 gives 60 * 100 / 120 = 50.
                final long progress = (t / 1000) * 100 / barMax;
            }

            @Override
            public void onFinish() {
                // The no-argument overload passes true, so a recording that reaches the full two
                // minutes is kept.
                stopRecording();
            }
        }.start();
    }
    //endregion

    public void setIsMultimedia(boolean isMultimedia) {
        this.isMultimedia = isMultimedia;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isMultimedia() {
        return isMultimedia;
    }
}
