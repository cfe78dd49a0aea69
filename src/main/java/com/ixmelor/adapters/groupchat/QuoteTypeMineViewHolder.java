/*
 * Binds a reply sent by the user that quotes an earlier message: the reply text, time, delivery
 * icon, and a separate block with the quoted sender's name and quoted text. The quoted parts
 * arrive through onQuotedUserIdentified and onQuotedMessageIdentified, independently of
 * setMessage. Edit mode and selection are shown by two overlays that onEditMessages and
 * onSelectionChange toggle. Long presses on the row or the bubble go to the adapter's listener,
 * with the adapter position stored as a view tag.
 */
package com.ixmelor.adapters.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.groupchat.GroupChatClickableLayoutListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatEditModeHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatLongPressHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatQuoteCallback;
import zalvovo.xmpp.interfaces.groupchat.GroupChatSelectionListener;
import zalvovo.xmpp.utils.DeliveryStatus;

public class QuoteTypeMineViewHolder extends BaseGroupChatViewHolder implements GroupChatSelectionListener, GroupChatEditModeHandler, GroupChatDeliveryHandler, GroupChatClickableLayoutListener, GroupChatLongPressHandler, GroupChatQuoteCallback {

    private TextView quoteMessageFromName;
    private TextView quoteMessageText;
    private TextView messageTimeTextViewYou;
    private ImageView messageStatusImageViewYou;
    private TextView tvMessageYou;
    private LinearLayout parentLinearLayoutYou;
    /**
     * Public, unlike the other views. It is visible only in edit mode, when it takes the taps
     * handled by the listener from setClickableLayoutListener.
     */
    public View clickableOverlayLayout;
    private View selectionOverlay;
    private View rowSelectionLayout;

    public QuoteTypeMineViewHolder(View itemView) {
        super(itemView);

        quoteMessageFromName = itemView.findViewById(R.id.quoteMessageFromName);
        quoteMessageText = itemView.findViewById(R.id.quoteMessageText);
        messageTimeTextViewYou = itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = itemView.findViewById(R.id.messageStatusImageViewYou);
        tvMessageYou = itemView.findViewById(R.id.tvMessageYou);
        parentLinearLayoutYou = itemView.findViewById(R.id.parentLinearLayoutYou);
        clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
        selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
        rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
    }

    @Override
    public void onSelectionChange(Boolean isSelected) {
        // Each Boolean parameter, here and in onEditMessages, is unboxed, so a null value throws
        // NullPointerException.
        if (isSelected) {
            selectionOverlay.setVisibility(View.VISIBLE);
        } else {
            selectionOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditMessages(Boolean isActive) {
        // A GONE overlay receives no clicks, so the listener from setClickableLayoutListener fires
        // only while edit mode is active.
        if (isActive) {
            clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            clickableOverlayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDelivery(DeliveryStatus status) {
        messageStatusImageViewYou.setImageResource(status.getIcon());
    }

    @Override
    public void setClickableLayoutListener(View.OnClickListener listener) {
        clickableOverlayLayout.setOnClickListener(listener);
    }

    @Override
    public void setLongPressListener(View.OnLongClickListener longPressListener) {
        // The tag is the adapter position at the time of this call, and the long-press listener
        // can read it from whichever of the two views was pressed. If the holder has no position
        // yet, the tag is RecyclerView.NO_POSITION.
        rowSelectionLayout.setTag(getAdapterPosition());
        parentLinearLayoutYou.setTag(getAdapterPosition());
        rowSelectionLayout.setOnLongClickListener(longPressListener);
        parentLinearLayoutYou.setOnLongClickListener(longPressListener);
    }

    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }

    /**
     * Writes the reply text into tvMessageYou; the quoted text is filled by onQuotedMessageIdentified.
     */
    @Override
    public void setMessage(String message) {
        tvMessageYou.setText(message);
    }

    @Override
    public void onQuotedUserIdentified(ScrambleContact contact) {
        quoteMessageFromName.setText(contact.getName());
    }

    @Override
    public void onQuotedMessageIdentified(String body) {
        quoteMessageText.setText(body);
    }
}
