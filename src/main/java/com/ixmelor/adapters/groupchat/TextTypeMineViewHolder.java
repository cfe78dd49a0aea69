package com.ixmelor.adapters.groupchat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.R;
import com.ixmelor.interfaces.groupchat.GroupChatLinkHandler;
import com.ixmelor.views.LinkView;

import zalvovo.xmpp.database.entities.LinksMetadata;
import zalvovo.xmpp.interfaces.groupchat.GroupChatClickableLayoutListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatEditModeHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatLongPressHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatRelatedChatsHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatSelectionListener;
import zalvovo.xmpp.utils.DeliveryStatus;

/**
 * TextTypeMineViewHolder handles the visual display of a text message that was sent by the current user.
 * It implements multiple handler interfaces to manage various message-related functionalities:
 *
 * 1. `GroupChatRelatedChatsHandler`: Manages related chat messages in a group chat.
 * 2. `GroupChatSelectionListener`: Handles selection of a message in a group chat.
 * 3. `GroupChatDeliveryHandler`: Manages the delivery status of a message.
 * 4. `GroupChatEditModeHandler`: Manages the editing mode of a message.
 * 5. `GroupChatLinkHandler`: Handles links embedded in the message.
 * 6. `GroupChatLongPressHandler`: Manages long press actions on the message.
 * 7. `GroupChatClickableLayoutListener`: Handles click actions on clickable layouts.
 */
public class TextTypeMineViewHolder extends BaseGroupChatViewHolder implements
        GroupChatRelatedChatsHandler, GroupChatSelectionListener, GroupChatDeliveryHandler,
        GroupChatEditModeHandler, GroupChatLinkHandler, GroupChatLongPressHandler,
        GroupChatClickableLayoutListener {

    // UI component for displaying the message text
    private TextView tvMessageYou;

    // UI component for displaying the time the message was sent
    private TextView messageTimeTextViewYou;

    // UI component for displaying the message delivery status
    private ImageView messageStatusImageViewYou;

    // Parent layout for the message components
    private LinearLayout parentLinearLayoutYou;

    // Overlay for clickable interactions
    public View clickableOverlayLayout;

    // Overlay to indicate selection of the message
    private View selectionOverlay;

    // Layout that handles the selection state of the message
    private View rowSelectionLayout;

    // Frame layout for displaying link content
    private FrameLayout linkContent;

    /**
     * Constructor for TextTypeMineViewHolder.
     * Initializes the UI components for displaying the text message.
     *
     * @param itemView The root view of the ViewHolder.
     */
    public TextTypeMineViewHolder(View itemView) {
        // Every view is looked up once here. The inflated layout must contain all these ids,
        // because findViewById returns null for a missing one and the setters below would then
        // throw.
        super(itemView);
        tvMessageYou = itemView.findViewById(R.id.tvMessageYou);
        messageTimeTextViewYou = itemView.findViewById(R.id.messageTimeTextViewYou);
        messageStatusImageViewYou = itemView.findViewById(R.id.messageStatusImageViewYou);
        parentLinearLayoutYou = itemView.findViewById(R.id.parentLinearLayoutYou);
        clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
        selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
        rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
        linkContent = itemView.findViewById(R.id.linkContent);
    }

    /**
     * Hides the message time if it is related to other chats.
     *
     * @param current Whether the current message is related.
     * @param prev    Relation flag for the previous message.
     * @param next    Relation flag for the next message.
     */
    @Override
    public void handleRelated(Boolean current, Boolean prev, Boolean next) {
        // current is unboxed, so a null flag throws NullPointerException. prev and next are not
        // read; an unrelated message shows the time again.
        if (current) {
            messageTimeTextViewYou.setVisibility(View.GONE);
        } else {
            messageTimeTextViewYou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays or hides the selection overlay based on message selection state.
     *
     * @param selected True if the message is selected, false otherwise.
     */
    @Override
    public void onSelectionChange(Boolean selected) {
        // selected is unboxed, so null throws here. GONE rather than INVISIBLE means an unselected
        // overlay takes no layout space.
        if (selected) {
            selectionOverlay.setVisibility(View.VISIBLE);
        } else {
            selectionOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the time the message was sent.
     *
     * @param time The formatted time string.
     */
    @Override
    public void setTime(String time) {
        messageTimeTextViewYou.setText(time);
    }

    /**
     * Sets the message content.
     *
     * @param message The message text.
     */
    @Override
    public void setMessage(String message) {
        tvMessageYou.setText(message);
    }

    /**
     * Sets the long press listener to handle long press actions on the message.
     *
     * @param l The OnLongClickListener to handle long press actions.
     */
    @Override
    public void setLongPressListener(View.OnLongClickListener l) {
        // The position is stored as a tag on both long-press targets so one shared listener can
        // tell which row fired by reading view.getTag(). It is a snapshot taken now:
        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the holder has no
        // position, and the tag is not refreshed if rows shift before this runs again.
        rowSelectionLayout.setTag(getAdapterPosition());
        parentLinearLayoutYou.setTag(getAdapterPosition());

        // The outer selection row and the message bubble get the same listener, so a long press on
        // either reaches it.
        rowSelectionLayout.setOnLongClickListener(l);
        parentLinearLayoutYou.setOnLongClickListener(l);
    }

    /**
     * Sets the message delivery status icon.
     *
     * @param deliveryStatus The current delivery status of the message.
     */
    @Override
    public void setDelivery(DeliveryStatus deliveryStatus) {
        messageStatusImageViewYou.setImageResource(deliveryStatus.getIcon());
    }

    /**
     * Displays or hides the editing mode for the message.
     *
     * @param l True to enable edit mode, false to disable.
     */
    @Override
    public void onEditMessages(Boolean l) {
        // l is unboxed, so null throws. The listener given in setClickableLayoutListener can only
        // fire while this overlay is VISIBLE.
        if (l) {
            clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            clickableOverlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the metadata for any links that need to be displayed in the message.
     *
     * @param metadata The metadata for the link.
     */
    @Override
    public void handleLinkMetadata(LinksMetadata metadata) {
        // A null metadata only hides the container. Any LinkView added earlier stays a child of
        // it.
        if (metadata == null) {
            linkContent.setVisibility(View.GONE);
        } else {
            LinkView linkView = getLinkView();
            linkView.bind(metadata, false);
            // The LinkView is bound before it is attached, and the container becomes visible only
            // once it has content.
            linkContent.removeAllViews();
            linkContent.addView(linkView);
            linkContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the click listener for the clickable layout.
     *
     * @param l The OnClickListener to handle clicks.
     */
    @Override
    public void setClickableLayoutListener(View.OnClickListener l) {
        clickableOverlayLayout.setOnClickListener(l);
    }
}
