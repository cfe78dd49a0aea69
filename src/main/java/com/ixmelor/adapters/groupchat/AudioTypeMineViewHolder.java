/*
 * Binds a sent voice-note row in a group chat: caption, time, delivery icon, upload state with a
 * retry button, file name and size, and a play button that drives the MediaPlayer from
 * MediaPlayerUtil. handleMedia wires the play button to startPlay or stopPlay based on the local
 * path and the isStarted flag. While a note plays, updatePosition moves the seek bar once a second
 * through a Handler until playback ends or stopPlay runs, and the completion listener also calls
 * stopPlay. Playback itself goes through onPlay and onStop.
 */
package com.ixmelor.adapters.groupchat;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixmelor.R;

import org.apache.commons.io.FilenameUtils;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.interfaces.groupchat.GroupChatAudioHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatUploadListener;
import zalvovo.xmpp.models.MediaItem;
import zalvovo.xmpp.utils.DeliveryStatus;
import zalvovo.xmpp.utils.MediaPlayerUtil;

public class AudioTypeMineViewHolder extends BaseGroupChatViewHolder implements GroupChatDeliveryHandler, GroupChatUploadListener, GroupChatAudioHandler {
    private MediaPlayer mediaPlayer;
    /**
     * Per-holder flag for whether this row started playback; it drives the play button toggle and
     * tells updatePosition when to reset the row after the player stops by itself.
     */
    private boolean isStarted = false;
    /**
     * Bound to the looper of the thread that builds the holder, and posted updates change this
     * row's views on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Kept as one instance so removeCallbacks can find and cancel exactly the runnable that was
     * posted.
     */
    private final Runnable updatePositinRunnable = this::updatePosition;
    private MediaPlayer.OnCompletionListener onCompletionListener = mp -> stopPlay();
    private TextView tvMessageYou, txtFilenameYou, txtFilesizeYou, txtDurationYou, messageTimeTextViewYou;
    private SeekBar seekBarYou;
    private ImageView messageStatusImageViewYou, imgPlayYou, retryUploadBtn;
    private LinearLayout parentLinearLayoutYou;
    private ProgressBar progressBarYou;

    public AudioTypeMineViewHolder(View itemView) {
        super(itemView);
        tvMessageYou = itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = itemView.findViewById(R.id.messageStatusImageViewYou);
        imgPlayYou = itemView.findViewById(R.id.imgPlayYou);
        progressBarYou = itemView.findViewById(R.id.progressYou);
        txtFilenameYou = itemView.findViewById(R.id.txtFilenameYou);
        txtFilesizeYou = itemView.findViewById(R.id.txtFilesizeYou);
        progressBarYou = itemView.findViewById(R.id.progressYou);
        seekBarYou = itemView.findViewById(R.id.seekBarYou);
        txtDurationYou = itemView.findViewById(R.id.txtDurationYou);
        parentLinearLayoutYou = itemView.findViewById(R.id.parentLinearLayoutYou);
        retryUploadBtn = itemView.findViewById(R.id.retryBtn);
        // Fetched once here; getMediaPlayer and setMediaPlayer read and replace this reference.
        this.mediaPlayer = MediaPlayerUtil.getInstance();
    }


    @Override
    public void setMessage(String message) {
        tvMessageYou.setText(message);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }


    @Override
    public void setDelivery(DeliveryStatus deliveryStatus) {
        messageStatusImageViewYou.setImageResource(deliveryStatus.getIcon());
    }

    @Override
    public void handleMedia(MediaItem mediaItem) {
        // The spinner is tinted white on every bind. The retry button is hidden first, so each
        // status below only shows what it needs.
        progressBarYou.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        retryUploadBtn.setVisibility(View.GONE);

        // RETRY shows only the retry button, UPLOADING only the spinner, and any other status
        // shows neither.
        if (mediaItem.getStatus() == MediaStatus.RETRY) {
            progressBarYou.setVisibility(View.GONE);
            retryUploadBtn.setVisibility(View.VISIBLE);
        } else if (mediaItem.getStatus() == MediaStatus.UPLOADING) {
            progressBarYou.setVisibility(View.VISIBLE);
        } else {
            progressBarYou.setVisibility(View.GONE);
        }

        // Captured per bind, so the click handler plays the file of the message this row currently
        // shows.
        final String mediaLocalPath = mediaItem.getMediaLocalPath();
        imgPlayYou.setOnClickListener(view -> {
            // An empty path stops instead of playing, so a tap on a row with no local file while
            // isStarted is false just resets the play icon and seek bar.
            if (TextUtils.isEmpty(mediaLocalPath) || isStarted){
                stopPlay();
            }else {
                startPlay(mediaLocalPath);
            }
        });

        // Shows the last segment of the remote media path, e.g. a/b/voice.m4a gives voice.m4a.
        String filename = FilenameUtils.getName(mediaItem.getMediaPath());
        txtFilenameYou.setText(filename);
        txtFilesizeYou.setText(mediaItem.getFileSize());
    }

    @Override
    public void setRetryListener(View.OnClickListener onClickListener) {
        retryUploadBtn.setOnClickListener(onClickListener);
    }

    private void startPlay(String url) {
        onPlay(url);
        // The completion listener is installed by the holder that starts playback and calls its stopPlay.
        getMediaPlayer().setOnCompletionListener(onCompletionListener);
        seekBarYou.setProgress(0);
        // Seek bar units are milliseconds, matching getDuration and getCurrentPosition; e.g. a 12
        // s note gives a maximum of 12000.
        seekBarYou.setMax(getMediaPlayer().getDuration());
        imgPlayYou.setImageResource(R.drawable.ic_pause);
        // This runs before isStarted becomes true, so the first pass always records the position
        // and posts the next tick. From the second tick on, a player that is not playing resets
        // the row.
        updatePosition();
        isStarted = true;
    }

    /**
     * Resets the row even when nothing is playing. Removing the pending runnable stops a queued
     * tick from moving the seek bar after the reset.
     */
    private void stopPlay() {
        onStop();
        imgPlayYou.setImageResource(R.drawable.ic_play_circle);
        handler.removeCallbacks(updatePositinRunnable);
        seekBarYou.setProgress(0);
        isStarted = false;
    }

    /**
     * Any pending update is removed before a new one is posted, so at most one stays queued. The
     * update then repeats every 1000 ms until stopPlay removes it or the player is no longer playing.
     */
    private void updatePosition() {
        handler.removeCallbacks(updatePositinRunnable);
        // The player has already left the playing state here, so only the row's icon, seek bar and
        // flag are reset and no further tick is posted.
        if (isStarted && !getMediaPlayer().isPlaying()) {
            imgPlayYou.setImageResource(R.drawable.ic_play_circle);
            seekBarYou.setProgress(0);
            isStarted = false;
            return;
        }
        seekBarYou.setProgress(getMediaPlayer().getCurrentPosition());
        handler.postDelayed(updatePositinRunnable, 1000);
    }

    /**
     * Stops the player only while it is playing; a null or idle player is left alone. The row's
     * views and pending tick are not reset here.
     */
    public void stopMediaPlayer() {
        if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }
}
