/*
 * Shows an image that the user sent to a group chat, with body text, time, delivery icon, upload
 * progress and a retry button. handleMedia sets the retry and progress visibility from the
 * MediaStatus. It then loads a square, center-cropped thumbnail from the local file through
 * BeetGlide, or clears the view to a placeholder when there is no local path. A tap opens the
 * image viewer with that path. setRetryListener gives the retry button its action, while
 * handleMedia decides whether the button is visible.
 */
package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

public class ImageTypeMineViewHolder extends BaseGroupChatViewHolder
        implements GroupChatDeliveryHandler, GroupChatUploadListener {
    private TextView tvMessageYou;
    private TextView messageTimeTextViewYou;
    private ImageView messageStatusImageViewYou;
    private ImageView ivChatImageYou;
    private ProgressBar progressBarYou;
    private LinearLayout parentLinearLayoutYou;
    private ImageView retryUploadBtn;

    public ImageTypeMineViewHolder(View itemView) {
        super(itemView);
        tvMessageYou = (TextView) itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
        ivChatImageYou = (ImageView) itemView.findViewById(R.id.iv_chat_imageYou);
        progressBarYou = (ProgressBar) itemView.findViewById(R.id.progressYou);
        parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
        retryUploadBtn = (ImageView) itemView.findViewById(R.id.retryBtn);

        // Both start hidden here. handleMedia shows or hides them according to the media status.
        progressBarYou.setVisibility(View.GONE);
        retryUploadBtn.setVisibility(View.GONE);
    }

    @Override
    public void setDelivery(DeliveryStatus status) {
        // The icon resource comes from the status value itself.
        messageStatusImageViewYou.setImageResource(status.getIcon());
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
    public void handleMedia(MediaItem item) {
        final Context context = ScrambleApplication.getInstance().getApplicationContext();
        MediaStatus mediaStatus = item.getStatus();
        // Only the local path is read. It drives the thumbnail and is passed on as the "url"
        // extra.
        String mediaPath = item.getMediaLocalPath();

        // Retry and progress are checked separately, so RETRY shows only retry, UPLOADING shows
        // only progress, and any other status shows neither.
        if (mediaStatus == MediaStatus.RETRY){
            retryUploadBtn.setVisibility(View.VISIBLE);
        } else {
            retryUploadBtn.setVisibility(View.GONE);
        }
        if(mediaStatus == MediaStatus.UPLOADING) {
            progressBarYou.setVisibility(View.VISIBLE);
        } else {
            progressBarYou.setVisibility(View.GONE);
        }

        // With no local path, no load starts and the placeholder is shown.
        if (!TextUtils.isEmpty(mediaPath)) {
            File imageFile = new File(mediaPath);
            // The same placeholder appears while loading and on error, for example when the file
            // can no longer be decoded.
            Drawable defaultImg = context.getResources().getDrawable(R.drawable.image_placeholder);
            // Both override sides use chat_image_portrait, so the thumbnail is a square of that
            // pixel size. centerCrop scales the shorter side to fit and trims the longer one. For
            // example, a 1200x800 photo with a 300px dimension is scaled to 450x300, then cropped
            // to 300x300.
            BeetGlide.with(context)
                    .load(Uri.fromFile(imageFile))
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .override(context.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait),
                            context.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(ivChatImageYou);
        } else {
            // Clearing cancels any earlier request on this recycled view, so an old load cannot
            // finish later and cover the placeholder.
            BeetGlide.with(context).clear(ivChatImageYou);
            ivChatImageYou.setImageResource(R.drawable.image_placeholder);
        }

        // The tap passes the local path as "url" and marks it as not a video. The listener is set
        // on every bind, even when the path is empty.
        ivChatImageYou.setOnClickListener(view ->
                context.startActivity(new Intent(context, ImageViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("url", mediaPath)
                .putExtra("is_video", false)));
    }

    @Override
    public void setRetryListener(View.OnClickListener listener) {
        // The listener stays on the button until replaced.
        retryUploadBtn.setOnClickListener(listener);
    }
}
