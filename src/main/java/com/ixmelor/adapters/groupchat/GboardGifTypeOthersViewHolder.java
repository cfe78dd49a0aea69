/*
 * Shows a GIF received in a group chat, with the sender's name and avatar and the time.
 * handleMedia loads the animation from the media path with the inherited GIF request helper, and a
 * tap opens it in the full-screen image view. onContactIdentified fills in the sender fields. No
 * body text is bound, so setMessage does nothing.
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
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.models.MediaItem;

public class GboardGifTypeOthersViewHolder extends BaseGroupChatViewHolder
        implements ContactHolder, GroupChatMediaHandler {
    private ImageView ivChatImageOther;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    private TextView tvName;
    private ImageView ivChatImage;

    /**
     * Two image views are found here: ivChatImageOther shows the GIF and ivChatImage shows the
     * sender's avatar.
     */
    public GboardGifTypeOthersViewHolder(View itemView) {
        super(itemView);
        ivChatImageOther = (ImageView) itemView.findViewById(R.id.iv_chat_imageOther);
        messageTimeTextViewThem = (TextView) itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = (LinearLayout) itemView.findViewById(R.id.parentLinearLayoutThem);
        tvName = (TextView) itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = (ImageView) itemView.findViewById(R.id.iv_chat_imageThem);
    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        // The avatar request from the inherited helper replaces whatever a recycled holder showed.
        getGlideRequestFromUrl(contact.getAvatarUrl()).into(ivChatImage);
    }

    /**
     * The message text is ignored; this layout binds no text view for it.
     */
    @Override
    public void setMessage(String message) {

    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewThem.setText(time);
    }

    @Override
    public void handleMedia(MediaItem item) {
        // The same media path feeds the GIF load and the "url" extra, so the bubble and the
        // full-screen view show one source.
        final String url = item.getMediaPath();
        // Because the application context starts the activity, FLAG_ACTIVITY_NEW_TASK is added to
        // the intent below.
        final Context context = ScrambleApplication.getInstance().getApplicationContext();
        getGifGlideRequestFromUrl(context, url).into(ivChatImageOther);

        // The listener is set again on each bind with this bind's url, so taps on a recycled
        // holder follow the current item.
        ivChatImageOther.setOnClickListener(view -> context.startActivity(new Intent(context, ImageViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("url", url)));
    }
}
