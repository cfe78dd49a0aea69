/*
 * Binds a reply from another member that quotes an earlier message: sender name and avatar, reply
 * text, time, and the quoted sender's name and text. Sender details come through
 * onContactIdentified, and the quoted parts through the two quote callbacks, each writing its own
 * view. Selection and edit mode toggle two overlays. Long presses on the row or the bubble reach
 * the adapter's listener, with the adapter position as the view tag. Unlike the user's own quote
 * row, this row has no delivery icon.
 */
package com.ixmelor.adapters.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatClickableLayoutListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatEditModeHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatLongPressHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatQuoteCallback;
import zalvovo.xmpp.interfaces.groupchat.GroupChatSelectionListener;

public class QuoteTypeOthersViewHolder extends BaseGroupChatViewHolder implements ContactHolder, GroupChatSelectionListener, GroupChatEditModeHandler, GroupChatClickableLayoutListener, GroupChatLongPressHandler, GroupChatQuoteCallback {

    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    public View clickableOverlayLayout;
    private View selectionOverlay;
    private View rowSelectionLayout;

    private TextView quoteMessageFromName;
    private TextView quoteMessageText;
    private TextView tvName;
    private ImageView ivChatImage;


    public QuoteTypeOthersViewHolder(View itemView) {
        super(itemView);

        tvMessageThem = itemView.findViewById(R.id.tvMessageThem);
        messageTimeTextViewThem = itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = itemView.findViewById(R.id.parentLinearLayoutThem);
        clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
        selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
        rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);

        quoteMessageFromName = itemView.findViewById(R.id.quoteMessageFromName);
        quoteMessageText = itemView.findViewById(R.id.quoteMessageText);

        tvName = itemView.findViewById(R.id.tv_nameThem);
        ivChatImage = itemView.findViewById(R.id.iv_chat_imageThem);

    }

    @Override
    public void onSelectionChange(Boolean isSelected) {
        // Only the overlay's visibility changes. A null Boolean, here or in onEditMessages, throws
        // when unboxed.
        if (isSelected) {
            selectionOverlay.setVisibility(View.VISIBLE);
        } else {
            selectionOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContactIdentified(ScrambleContact contact) {
        tvName.setText(contact.getName());
        // The base class builds the avatar request from the contact's avatar URL.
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
    public void onEditMessages(Boolean isActive) {
        // While GONE the overlay takes no taps, so the listener from setClickableLayoutListener
        // acts only in edit mode.
        if (isActive) {
            clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            clickableOverlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setClickableLayoutListener(View.OnClickListener listener) {
        clickableOverlayLayout.setOnClickListener(listener);
    }

    @Override
    public void setLongPressListener(View.OnLongClickListener longPressListener) {
        // Both views get the adapter position as of this call, so the shared long-press listener
        // can tell which row was pressed from either view. The tag is NO_POSITION if the holder is
        // not yet placed.
        rowSelectionLayout.setTag(getAdapterPosition());
        parentLinearLayoutThem.setTag(getAdapterPosition());
        rowSelectionLayout.setOnLongClickListener(longPressListener);
        parentLinearLayoutThem.setOnLongClickListener(longPressListener);

    }

    /**
     * The quoted author's name goes to quoteMessageFromName, separate from tvName, which shows
     * this message's own sender.
     */
    @Override
    public void onQuotedUserIdentified(ScrambleContact contact) {
        quoteMessageFromName.setText(contact.getName());
    }

    @Override
    public void onQuotedMessageIdentified(String body) {
        quoteMessageText.setText(body);
    }
}
