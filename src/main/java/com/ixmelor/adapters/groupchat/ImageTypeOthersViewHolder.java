/*
 * Binds a group-chat row for an image message received from another member: sender name and
 * avatar, time, caption, and the image with its download state. The adapter calls handleMedia on
 * each bind. It first resets the retry button and progress bar from the item's status, and cancels
 * any Glide loads still aimed at this row. It then shows the local file if a local path is set, or
 * else a blurred thumbnail followed by the full image. handleRelated hides the name, avatar and
 * time when the row repeats the previous sender or time.
 */
package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.BeetGlide;
import com.ixmelor.GlideOptions;
import com.ixmelor.R;
import com.ixmelor.activities.ImageViewActivity;
import com.ixmelor.transformations.BlurTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDownloadListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatRelatedChatsHandler;
import zalvovo.xmpp.models.MediaItem;

/**
 * Every method below only writes into views looked up once in the constructor, so a recycled
 * holder shows whatever the latest calls set.
 */
public class ImageTypeOthersViewHolder extends BaseGroupChatViewHolder implements ContactHolder, GroupChatRelatedChatsHandler, GroupChatMediaHandler, GroupChatDownloadListener {

    private ImageView ivChatImageOther;
    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    private TextView tvName;
    private ImageView ivChatImage;

    private ProgressBar progressBarOther;

    private ImageView retryDownloadBtn;

    /**
     * Target of the blurred-thumbnail request, kept so the next handleMedia call can cancel it
     * before this recycled row shows another item. It is null until the first thumbnail load.
     */
    private SimpleTarget<Bitmap> thumbTarget;

    public ImageTypeOthersViewHolder(View itemView) {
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

    @Override
    public void handleRelated(Boolean isSame, Boolean needSpace, Boolean is_same_time) {

        // INVISIBLE rather than GONE keeps the layout space of the name and avatar, so consecutive
        // bubbles from one sender stay lined up under the first.
        if (isSame){
            tvName.setVisibility(View.INVISIBLE);
            ivChatImage.setVisibility(View.INVISIBLE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            ivChatImage.setVisibility(View.VISIBLE);
        }

        if (is_same_time){
            messageTimeTextViewThem.setVisibility(View.INVISIBLE);
        } else {
            messageTimeTextViewThem.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        getGlideRequestFromUrl(contact.getAvatarUrl())
                .into(ivChatImage);
    }

    @Override
    public void setTime(String time) {
        this.messageTimeTextViewThem.setText(time);
    }

    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }

    @Override
    public void handleMedia(MediaItem item) {
        // The retry button is hidden on every bind and shown only for RETRY, so a row reused from
        // a failed item does not keep it. For example, DOWNLOADING shows the progress bar with no
        // retry button, while any status other than RETRY or DOWNLOADING hides both.
        retryDownloadBtn.setVisibility(View.GONE);
        if (item.getStatus() == MediaStatus.RETRY) {
            progressBarOther.setVisibility(View.GONE);
            retryDownloadBtn.setVisibility(View.VISIBLE);
        }else if (item.getStatus() == MediaStatus.DOWNLOADING) {
            progressBarOther.setVisibility(View.VISIBLE);
        } else {
            progressBarOther.setVisibility(View.GONE);
        }

        // Requests below are made with the application context, so Glide ties them to the
        // application lifecycle rather than to an activity.
        final Context mContext = ScrambleApplication.getInstance().getApplicationContext();
        // Both clears must run before any new load. Otherwise a late result for the item
        // previously bound to this recycled row could overwrite the image, or call loadFullImage
        // with the old item's path.
        BeetGlide.with(mContext).clear(ivChatImageOther);
        if (thumbTarget != null) {
            BeetGlide.with(mContext).clear(thumbTarget);
        }
        // The placeholder stays if the local file is missing or if both the local and thumbnail
        // paths are empty.
        ivChatImageOther.setImageResource(R.drawable.image_placeholder);
        String iThumbPath , imagePath , localImagePath;
        iThumbPath = item.getMediaThumbPath();
        imagePath = item.getMediaPath();
        localImagePath = item.getMediaLocalPath();

        // A non-empty local path takes priority over the thumbnail. If that file does not exist,
        // the placeholder is shown and the thumbnail branch is not tried.
        if(!TextUtils.isEmpty(localImagePath)){
            File imgFile = new File(localImagePath);

            if (imgFile.exists()) {
                // Passing the same dimension for width and height, together with centerCrop, gives
                // a square image that is chat_image_portrait pixels on each side.
                BeetGlide.with(mContext)
                        .load(imgFile)
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait), mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivChatImageOther);
            }
        } else if (!TextUtils.isEmpty(iThumbPath)) {
            try {
                // The progress bar is shown here even if the status check above hid it;
                // loadFullImage hides it again once the thumbnail succeeds or fails.
                progressBarOther.setVisibility(View.VISIBLE);
                // Used as the error drawable of the full-image request, which runs later inside
                // the target callbacks.
                Drawable placeholder =mContext.getResources().getDrawable(R.drawable.image_placeholder);

                // Show a blurred thumbnail first, then load the full image over it
                BeetGlide.with(mContext).asBitmap().load(iThumbPath)
                        .apply(GlideOptions.bitmapTransform(new BlurTransformation(25, 3)))
                        .placeholder(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(thumbTarget = new SimpleTarget<Bitmap>() {

                            // The full image is requested only after the blurred thumbnail
                            // arrives. If the thumbnail fails, onLoadFailed requests the full
                            // image instead. The current drawable, the blurred bitmap or else the
                            // placeholder, stays visible until the full image replaces it.
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                ivChatImageOther.setImageBitmap(bitmap);
                                loadFullImage();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                loadFullImage();
                            }

                            // Uses imagePath as captured in this bind. If the full load fails,
                            // image_placeholder replaces the blurred thumbnail.
                            private void loadFullImage() {
                                progressBarOther.setVisibility(View.GONE);
                                BeetGlide.with(mContext)
                                        .load(imagePath)
                                        .placeholder(ivChatImageOther.getDrawable())
                                        .error(placeholder)
                                        .override(mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait), mContext.getResources().getDimensionPixelSize(R.dimen.chat_image_portrait))
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .into(ivChatImageOther);
                            }
                        });
            } catch (Exception e) {
                // Any exception while building the requests is only logged; the row keeps the
                // placeholder.
                Log.w(ScrambleApplication.TAG, e);
            }
        }

        ivChatImageOther.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, ImageViewActivity.class)
                .putExtra("url", imagePath)));


        // The status is read at tap time. The viewer opens only for a DOWNLOADED item with a
        // non-empty local path, passing that path and is_video false. FLAG_ACTIVITY_NEW_TASK is
        // needed because mContext is the application context, not an activity. A DOWNLOADING item,
        // or a DOWNLOADED one with an empty local path, only shows a toast.
        ivChatImageOther.setOnClickListener(view -> {
            if (item.getStatus() == MediaStatus.DOWNLOADED && !TextUtils.isEmpty(localImagePath)){
                progressBarOther.setVisibility(View.GONE);
                mContext.startActivity(new Intent(mContext, ImageViewActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", localImagePath)
                        .putExtra("is_video", false));
            }
            else {
                Toast.makeText(mContext, R.string.downloading_please_wait, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setRetryListener(View.OnClickListener retryListener) {
        // The adapter supplies the retry action; handleMedia makes the button visible only for
        // RETRY items.
        retryDownloadBtn.setOnClickListener(retryListener);
    }
}
