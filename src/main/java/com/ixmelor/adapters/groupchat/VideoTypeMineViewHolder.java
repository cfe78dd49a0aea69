package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.ixmelor.activities.ImageViewActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatUploadListener;
import zalvovo.xmpp.models.MediaItem;
import zalvovo.xmpp.utils.DeliveryStatus;

/**
 * VideoTypeMineViewHolder manages the display of video messages sent by the current user.
 * It implements multiple handler interfaces to manage message-related functionalities:
 *
 * 1. `GroupChatDeliveryHandler`: Manages the delivery status of a message.
 * 2. `GroupChatUploadListener`: Handles the video upload state and retrying failed uploads.
 */
public class VideoTypeMineViewHolder extends BaseGroupChatViewHolder implements
        GroupChatDeliveryHandler, GroupChatUploadListener {

    // UI component for displaying the message text
    private TextView tvMessageYou;

    // UI component for displaying the time the message was sent
    private TextView messageTimeTextViewYou;

    // UI component for displaying the message delivery status
    private ImageView messageStatusImageViewYou;

    // UI component for displaying the thumbnail of the video
    private ImageView ivChatImageYou;

    // ProgressBar shown while the video is uploading
    private ProgressBar progressBarYou;

    // Retry button for failed video uploads
    private ImageView retryUploadBtn;

    // Parent layout for video message components
    private LinearLayout parentLinearLayoutYou;

    /**
     * Constructor for VideoTypeMineViewHolder.
     * Initializes the UI components for displaying video messages.
     *
     * @param itemView The root view of the ViewHolder.
     */
    public VideoTypeMineViewHolder(View itemView) {
        super(itemView);
        tvMessageYou = itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = itemView.findViewById(R.id.messageStatusImageViewYou);
        ivChatImageYou = itemView.findViewById(R.id.iv_chat_imageYou);
        progressBarYou = itemView.findViewById(R.id.progressYou);
        retryUploadBtn = itemView.findViewById(R.id.retryBtn);
        parentLinearLayoutYou = itemView.findViewById(R.id.parentLinearLayoutYou);
    }

    /**
     * Sets the message content (caption) for the video.
     *
     * @param message The message text.
     */
    @Override
    public void setMessage(String message) {
        tvMessageYou.setText(message);
    }

    /**
     * Sets the time when the video message was sent.
     *
     * @param time The formatted time string.
     */
    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }

    /**
     * Sets the delivery status of the video message.
     *
     * @param deliveryStatus The current delivery status of the video.
     */
    @Override
    public void setDelivery(DeliveryStatus deliveryStatus) {
        messageStatusImageViewYou.setImageResource(deliveryStatus.getIcon());
    }

    /**
     * Handles the display of the video, including showing the thumbnail and upload progress.
     * This method manages video upload states, shows the appropriate UI elements, and sets the video thumbnail.
     *
     * @param mediaItem The video item containing the media path and status.
     */
    @Override
    public void handleMedia(MediaItem mediaItem) {
        // The application context is used both for loading and for starting the viewer. Starting
        // an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which the click
        // handler adds.
        Context mContext = ScrambleApplication.getInstance().getApplicationContext();
        // This is reset first so that every status other than RETRY leaves the retry button hidden
        // on a reused holder.
        retryUploadBtn.setVisibility(View.GONE);

        // Manage the visibility of the progress bar and retry button based on the upload status
        if (mediaItem.getStatus() == MediaStatus.RETRY) {
            progressBarYou.setVisibility(View.GONE);
            retryUploadBtn.setVisibility(View.VISIBLE);
        } else if (mediaItem.getStatus() == MediaStatus.UPLOADING) {
            // Only UPLOADING shows progress. The retry button was already hidden above.
            progressBarYou.setVisibility(View.VISIBLE);
        } else {
            progressBarYou.setVisibility(View.GONE);
        }

        // The thumbnail comes from the media's local path; no separate thumbnail path is read for
        // sent videos.
        String localPath = mediaItem.getMediaLocalPath();

        // Cancel any earlier load into this reused view and show the placeholder until a thumbnail loads
        BeetGlide.with(mContext).clear(ivChatImageYou);
        ivChatImageYou.setImageResource(R.drawable.image_placeholder);

        // Display the video thumbnail if it exists locally
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            // If the path is empty or the file no longer exists, ivChatImageYou keeps the
            // placeholder set above.
            if (file.exists()) {
                // override forces a square of chat_image_portrait pixels per side before
                // centerCrop, so every thumbnail decodes to the same size. ALL caches both the
                // source data and that resized result.
                BeetGlide.with(mContext)
                        .load(file)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait), mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivChatImageYou);
            }
        }

        // Handle click event to open the video in the ImageViewActivity
        ivChatImageYou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is read at tap time, not at bind time, so a media path set on mediaItem
                // after binding is still used. An empty path makes the tap do nothing.
                String mediaPath = mediaItem.getMediaPath();

                if (!TextUtils.isEmpty(mediaPath)) {
                    mContext.startActivity(new Intent(mContext, ImageViewActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("url", mediaPath)
                            .putExtra("is_video", true));
                }
            }
        });
    }

    /**
     * Sets the listener for the retry button, allowing the user to retry uploading the video if it failed.
     *
     * @param l The OnClickListener to handle retry actions.
     */
    @Override
    public void setRetryListener(View.OnClickListener l) {
        retryUploadBtn.setOnClickListener(l);
    }
}
