package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.ixmelor.activities.ImageViewActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDownloadListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.models.MediaItem;

/**
 * VideoTypeOthersViewHolder manages the display of video messages from other users.
 * It implements multiple handler interfaces to manage various message-related functionalities:
 *
 * 1. `ContactHolder`: Holds the contact information of the sender of the video.
 * 2. `GroupChatMediaHandler`: Manages media-related operations (e.g., displaying the video thumbnail).
 * 3. `GroupChatDownloadListener`: Handles retrying failed video downloads.
 */
public class VideoTypeOthersViewHolder extends BaseGroupChatViewHolder implements ContactHolder, GroupChatMediaHandler, GroupChatDownloadListener {

    // UI component for displaying the video thumbnail from others
    private ImageView ivChatImageOther;

    // UI components for displaying the message text and the time the message was sent
    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;

    // Parent layout for the video message components
    private LinearLayout parentLinearLayoutThem;

    // ProgressBar shown while the video is downloading
    private ProgressBar progressBarOther;

    // UI component for sender's name and profile picture
    private TextView tvName;
    private ImageView ivChatImage;

    // Retry button for failed video downloads
    private ImageView retryDownloadBtn;

    /**
     * Constructor for VideoTypeOthersViewHolder.
     * Initializes UI components for displaying the received video message.
     *
     * @param itemView The root view of the ViewHolder.
     */
    public VideoTypeOthersViewHolder(View itemView) {
        super(itemView);
        ivChatImageOther = itemView.findViewById(R.id.iv_chat_imageOther);
        tvMessageThem = itemView.findViewById(R.id.tvMessageThem);
        messageTimeTextViewThem = itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = itemView.findViewById(R.id.parentLinearLayoutThem);
        progressBarOther = itemView.findViewById(R.id.progressOther);
        tvName = itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = itemView.findViewById(R.id.iv_chat_imageThem);
        retryDownloadBtn = itemView.findViewById(R.id.retryBtn);
    }

    /**
     * Sets the sender's contact information (name and avatar).
     *
     * @param contact The contact details of the video sender.
     */
    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        getGlideRequestFromUrl(contact.getAvatarUrl()).into(ivChatImage);
    }

    /**
     * Sets the time when the message was sent.
     *
     * @param time The formatted time string.
     */
    @Override
    public void setTime(String time) {
        messageTimeTextViewThem.setText(time);
    }

    /**
     * Sets the message content (e.g., caption for the video).
     *
     * @param message The message text.
     */
    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }

    /**
     * Handles the display of the video, including downloading status and displaying the video thumbnail.
     * The method manages various video states (e.g., downloading, downloaded) and shows the appropriate progress bar or retry button.
     * When no local thumbnail exists, it also opens the downloaded video when the thumbnail is clicked.
     *
     * @param mediaItem The video item containing the media details.
     */
    @Override
    public void handleMedia(MediaItem mediaItem) {
        // The application context is used throughout. Starting the viewer from it needs
        // FLAG_ACTIVITY_NEW_TASK, which the click handler adds.
        Context mContext = ScrambleApplication.getInstance().getApplicationContext();
        String fileThumbPath = mediaItem.getMediaThumbPath();
        String mediaLocalPath = mediaItem.getMediaLocalPath();
        String localThumbPath = mediaItem.getMediaLocalThumbPath();
        // This is reset first so every status except RETRY leaves the retry button hidden when the
        // holder is reused.
        retryDownloadBtn.setVisibility(View.GONE);

        // Manage the visibility of the progress bar and retry button based on the download status
        if (mediaItem.getStatus() == MediaStatus.RETRY) {
            progressBarOther.setVisibility(View.GONE);
            retryDownloadBtn.setVisibility(View.VISIBLE);
        } else if (mediaItem.getStatus() == MediaStatus.DOWNLOADING) {
            // Only DOWNLOADING shows progress. The retry button stays hidden from the reset above.
            progressBarOther.setVisibility(View.VISIBLE);
        } else {
            progressBarOther.setVisibility(View.GONE);
        }

        // Cancel any earlier load into this reused view and show the placeholder until a thumbnail loads
        BeetGlide.with(mContext).clear(ivChatImageOther);
        ivChatImageOther.setImageResource(R.drawable.image_placeholder);

        // Display the video thumbnail if available locally
        if (!TextUtils.isEmpty(localThumbPath)) {
            // A local thumbnail path pointing at a missing file keeps the placeholder set above.
            // This branch clears any click listener left from an earlier binding.
            ivChatImageOther.setOnClickListener(null);
            File file = new File(localThumbPath);
            if (file.exists()) {
                BeetGlide.with(mContext)
                        .load(file)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait), mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivChatImageOther);
            }
        } else {
            // Load the remote thumbnail as a preview when its path is known
            if (!TextUtils.isEmpty(fileThumbPath)) {
                // Exceptions thrown while starting the request are logged and swallowed. A failed
                // load shows the error placeholder instead. AUTOMATIC lets Glide choose what to
                // cache from the data source, while local files above use ALL.
                try {
                    BeetGlide.with(mContext)
                            .load(fileThumbPath)
                            .placeholder(R.drawable.image_placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .error(R.drawable.image_placeholder)
                            .into(ivChatImageOther);
                } catch (Exception ex) {
                    Log.d(ScrambleApplication.TAG, ex.getMessage());
                }
            }

            // Open the video if it has been downloaded, otherwise ask the user to wait
            ivChatImageOther.setOnClickListener(v -> {
                // The status is read at tap time, but mediaLocalPath was captured when handleMedia
                // ran. A download that finishes after binding can only be opened once handleMedia
                // runs again with the new local path; until then the tap shows the wait toast.
                if (mediaItem.getStatus() == MediaStatus.DOWNLOADED && !TextUtils.isEmpty(mediaLocalPath)) {
                    // Progress is hidden before the viewer is opened.
                    progressBarOther.setVisibility(View.GONE);
                    // The viewer receives the local file path under "url", whereas the sent-video
                    // holder passes the media path.
                    mContext.startActivity(new Intent(mContext, ImageViewActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", mediaLocalPath)
                            .putExtra("is_video", true));
                } else {
                    // Any other state, including RETRY and UPLOADING-free idle states, shows the
                    // wait message rather than opening anything.
                    Toast.makeText(mContext, R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Sets the retry button listener for failed video downloads.
     * This allows the user to retry the video download if it fails.
     *
     * @param l The OnClickListener to handle retry actions.
     */
    @Override
    public void setRetryListener(View.OnClickListener l) {
        retryDownloadBtn.setOnClickListener(l);
    }
}
