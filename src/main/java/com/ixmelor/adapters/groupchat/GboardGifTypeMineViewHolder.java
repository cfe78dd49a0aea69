/*
 * Shows a GIF that the user sent to a group chat. handleMedia loads the animation from the media
 * path with the inherited GIF request helper and makes a tap open it in the full-screen image
 * view. setTime and setDelivery fill in the time and the delivery icon. No body text is bound, so
 * setMessage does nothing.
 */
package com.ixmelor.adapters.groupchat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;
import com.ixmelor.activities.ImageViewActivity;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.models.MediaItem;
import zalvovo.xmpp.utils.DeliveryStatus;

public class GboardGifTypeMineViewHolder extends BaseGroupChatViewHolder
        implements GroupChatDeliveryHandler, GroupChatMediaHandler {
    private TextView messageTimeTextViewYou;
    private ImageView messageStatusImageViewYou;
    private ImageView ivChatImageYou;
    private LinearLayout parentLinearLayoutYou;

    public GboardGifTypeMineViewHolder(View itemView) {
        super(itemView);
        messageTimeTextViewYou = (TextView) itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = (ImageView) itemView.findViewById(R.id.messageStatusImageViewYou);
        ivChatImageYou = (ImageView) itemView.findViewById(R.id.iv_chat_imageYou);
        parentLinearLayoutYou = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutYou);
    }

    @Override
    public void setMessage(String message) { }

    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }

    @Override
    public void setDelivery(DeliveryStatus status) {
        messageStatusImageViewYou.setImageResource(status.getIcon());
    }

    @Override
    public void handleMedia(MediaItem item) {
        // The media path serves both as the load address and as the "url" extra, so the thumbnail
        // and the full-screen view show the same source.
        final String url = item.getMediaPath();
        // The application context is used both for loading and for starting the activity, which is
        // why the intent carries FLAG_ACTIVITY_NEW_TASK.
        final Context context = ScrambleApplication.getInstance().getApplicationContext();
        getGifGlideRequestFromUrl(context, url).into(ivChatImageYou);

        // The listener is replaced on each bind and captures this bind's url, so a recycled holder
        // opens its current GIF.
        ivChatImageYou.setOnClickListener(view -> context.startActivity(new Intent(context, ImageViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("url", url)));
    }
}
