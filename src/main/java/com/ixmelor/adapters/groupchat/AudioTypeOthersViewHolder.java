/*
 * Binds a received voice-note row in a group chat: sender name and avatar, caption, time, download
 * state with a retry button, file name and size, and a play button that drives the MediaPlayer
 * from MediaPlayerUtil. The sender arrives later through onContactIdentified. handleMedia wires
 * the play button and allows playback only once the media status is DOWNLOADED. startPlay,
 * stopPlay and updatePosition work together the way they do for a sent note: a Handler moves the
 * seek bar once a second until playback ends, and the completion listener calls stopPlay.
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
import android.widget.Toast;

import com.ixmelor.R;

import org.apache.commons.io.FilenameUtils;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatAudioHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDownloadListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.models.MediaItem;
import zalvovo.xmpp.utils.MediaPlayerUtil;

public class AudioTypeOthersViewHolder extends BaseGroupChatViewHolder implements ContactHolder, GroupChatAudioHandler, GroupChatMediaHandler, GroupChatDownloadListener {
    private MediaPlayer mediaPlayer;
    /**
     * Per-holder flag for whether this row started playback; it drives the play toggle and tells
     * updatePosition when a player that stopped by itself should reset the row.
     */
    private boolean isStarted = false;
    private final Handler handler = new Handler();
    /**
     * One instance, so removeCallbacks cancels exactly what was posted.
     */
    private final Runnable updatePositinRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };
    private MediaPlayer.OnCompletionListener onCompletionListener = mp -> stopPlay();
    private TextView tvMessageThem, txtFilenameOther, txtFilesizeOther, txtDurationOther, messageTimeTextViewThem, tvName;
    private SeekBar seekBarOther;
    private ImageView ivChatImage, imgPlayOther, retryDownloadBtn;
    private LinearLayout parentLinearLayoutThem;
    private ProgressBar progressBarOther;

    public AudioTypeOthersViewHolder(View itemView) {
        super(itemView);
        // Fetched once at construction; getMediaPlayer returns this reference.
        this.mediaPlayer = MediaPlayerUtil.getInstance();
        imgPlayOther = itemView.findViewById(R.id.imgPlayOther);
        txtFilenameOther = itemView.findViewById(R.id.txtFilenameOther);
        txtFilesizeOther = itemView.findViewById(R.id.txtFilesizeOther);
        tvMessageThem = itemView.findViewById(R.id.tvMessageThem);
        seekBarOther = itemView.findViewById(R.id.seekBarOther);
        txtDurationOther = itemView.findViewById(R.id.txtDurationOther);
        messageTimeTextViewThem = itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = itemView.findViewById(R.id.parentLinearLayoutThem);
        progressBarOther = itemView.findViewById(R.id.progressOther);
        tvName = itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = itemView.findViewById(R.id.iv_chat_imageThem);
        retryDownloadBtn = itemView.findViewById(R.id.retryBtn);
    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        getGlideRequestFromUrl(contact.getAvatarUrl()).into(ivChatImage);
    }

    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewThem.setText(time);
    }

    @Override
    public void handleMedia(MediaItem mediaItem) {

        // Spinner tint and retry visibility are reset on every bind, so a recycled row starts from
        // a known state.
        progressBarOther.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        retryDownloadBtn.setVisibility(View.GONE);

        // RETRY shows only the retry button, DOWNLOADING only the spinner, and any other status
        // shows neither.
        if (mediaItem.getStatus() == MediaStatus.RETRY){
            progressBarOther.setVisibility(View.GONE);
            retryDownloadBtn.setVisibility(View.VISIBLE);

        } else if (mediaItem.getStatus() == MediaStatus.DOWNLOADING) {
            progressBarOther.setVisibility(View.VISIBLE);
        } else {
            progressBarOther.setVisibility(View.GONE);
        }

        final String mediaLocalPath = mediaItem.getMediaLocalPath();

        imgPlayOther.setOnClickListener(view -> {
            // The status is read at tap time. Any status other than DOWNLOADED, e.g. DOWNLOADING
            // or RETRY, shows a wait toast instead of playing.
            if (mediaItem.getStatus() == MediaStatus.DOWNLOADED){
                // An empty local path or a running playback leads to a stop; otherwise the
                // downloaded file is played.
                if (TextUtils.isEmpty(mediaLocalPath) || isStarted){
                    stopPlay();
                }else{
                    startPlay(mediaLocalPath);
                }
            }else{
                Toast.makeText(view.getContext(), R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
            }
        });

        // Shows the last segment of the remote media path, not of the local copy.
        String filename = FilenameUtils.getName(mediaItem.getMediaPath());
        txtFilenameOther.setText(filename);
        txtFilesizeOther.setText(mediaItem.getFileSize());
    }

    private void startPlay(String url) {
        onPlay(url);
        // The completion listener is installed on the shared player when this holder starts
        // playback and calls this holder's stopPlay.
        getMediaPlayer().setOnCompletionListener(onCompletionListener);
        seekBarOther.setProgress(0);
        // Milliseconds, as returned by getDuration; a 12 s note gives a maximum of 12000.
        seekBarOther.setMax(getMediaPlayer().getDuration());
        imgPlayOther.setImageResource(R.drawable.ic_pause);
        // Called before isStarted is set, so the first pass always records the position and queues
        // the next tick instead of resetting the row.
        updatePosition();
        isStarted = true;
    }

    /**
     * Safe to call when idle: it always restores the play icon, cancels any queued tick and clears
     * the seek bar.
     */
    private void stopPlay() {
        onStop();
        imgPlayOther.setImageResource(R.drawable.ic_play_circle);
        handler.removeCallbacks(updatePositinRunnable);
        seekBarOther.setProgress(0);
        isStarted = false;
    }

    /**
     * Any pending update is removed before a new one is posted, so at most one stays queued. The
     * update then repeats every 1000 ms until stopPlay removes it or the player is no longer playing.
     */
    private void updatePosition() {
        handler.removeCallbacks(updatePositinRunnable);
        // The player is no longer playing, e.g. it finished or was stopped elsewhere, so only this
        // row's views and flag are reset and nothing more is posted.
        if (isStarted && !getMediaPlayer().isPlaying()) {
            imgPlayOther.setImageResource(R.drawable.ic_play_circle);
            seekBarOther.setProgress(0);
            isStarted = false;
            return;
        }
        seekBarOther.setProgress(getMediaPlayer().getCurrentPosition());
        handler.postDelayed(updatePositinRunnable, 1000);
    }

    @Override
    public void setRetryListener(View.OnClickListener onClickListener) {
        retryDownloadBtn.setOnClickListener(onClickListener);
    }

    /**
     * Stops only a non-null player that is playing; the row's icon, seek bar and pending tick are
     * left as they are.
     */
    public void stopMediaPlayer() {
        if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

}
