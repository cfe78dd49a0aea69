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
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatClickableLayoutListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatEditModeHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatLongPressHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatRelatedChatsHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatSelectionListener;

/**
 * TextTypeOthersViewHolder handles the display of a text message from another user (i.e., "others" in the chat).
 * It implements multiple handler interfaces to manage various message-related functionalities:
 *
 * 1. `ContactHolder`: Holds contact information for the sender of the message.
 * 2. `GroupChatRelatedChatsHandler`: Handles related chat messages in a group conversation.
 * 3. `GroupChatSelectionListener`: Manages message selection within the group chat.
 * 4. `GroupChatEditModeHandler`: Manages the editing mode for messages from others.
 * 5. `GroupChatClickableLayoutListener`: Handles click actions on clickable layouts.
 * 6. `GroupChatLongPressHandler`: Manages long press actions for message operations.
 * 7. `GroupChatLinkHandler`: Manages links embedded in the message.
 */
public class TextTypeOthersViewHolder extends BaseGroupChatViewHolder implements ContactHolder, GroupChatRelatedChatsHandler,
        GroupChatSelectionListener, GroupChatEditModeHandler, GroupChatClickableLayoutListener, GroupChatLongPressHandler, GroupChatLinkHandler {

    // UI components for displaying the message text, sender's name, and other details
    private TextView tvName;
    private TextView tvMessageThem;
    private TextView messageTimeTextViewThem;
    private LinearLayout parentLinearLayoutThem;
    private ImageView ivChatImage;

    // Overlay for clickable interactions
    public View clickableOverlayLayout;

    // Overlay to indicate selection of the message
    private View selectionOverlay;

    // Layout for handling the message selection state
    private View rowSelectionLayout;

    // Frame layout for displaying link content
    private FrameLayout linkContent;

    /**
     * Constructor for TextTypeOthersViewHolder.
     * Initializes the UI components for the text message from another user.
     *
     * @param itemView The root view of the ViewHolder.
     */
    public TextTypeOthersViewHolder(View itemView) {
        // All views are looked up once. The layout must contain every id used here, since a
        // missing one leaves its field null and later setters would throw.
        super(itemView);
        tvName = itemView.findViewById(R.id.tv_nameThem);
        tvMessageThem = itemView.findViewById(R.id.tvMessageThem);
        messageTimeTextViewThem = itemView.findViewById(R.id.messageTimeTextViewThem);
        parentLinearLayoutThem = itemView.findViewById(R.id.parentLinearLayoutThem);
        ivChatImage = itemView.findViewById(R.id.iv_chat_imageThem);
        clickableOverlayLayout = itemView.findViewById(R.id.clickableOverlayLayout);
        selectionOverlay = itemView.findViewById(R.id.selectionOverlay);
        rowSelectionLayout = itemView.findViewById(R.id.rowSelectionLayout);
        linkContent = itemView.findViewById(R.id.linkContent);
    }

    /**
     * Hides the sender's name, image and message time if the current message is related to other messages.
     * Otherwise they are shown.
     *
     * @param isCurrent Current message status.
     * @param isPrev    Previous message status.
     * @param isNext    Next message status.
     */
    @Override
    public void handleRelated(Boolean isCurrent, Boolean isPrev, Boolean isNext) {
        // isCurrent is unboxed and must not be null. All three views are set on every call, so a
        // reused holder ends up correct whichever way the flag goes. isPrev and isNext are not
        // read.
        tvName.setVisibility(isCurrent ? View.GONE : View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the avatar's space in the layout, so a related message
        // does not move into the spot the avatar occupies.
        ivChatImage.setVisibility(isCurrent ? View.INVISIBLE : View.VISIBLE);
        messageTimeTextViewThem.setVisibility(!isCurrent ? View.VISIBLE : View.GONE);
    }

    /**
     * Displays or hides the selection overlay based on whether the message is selected.
     *
     * @param selected True if the message is selected, false otherwise.
     */
    @Override
    public void onSelectionChange(Boolean selected) {
        // selected is unboxed; a null value throws NullPointerException.
        selectionOverlay.setVisibility(selected ? View.VISIBLE : View.GONE);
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
     * Sets the text of the message.
     *
     * @param message The message text.
     */
    @Override
    public void setMessage(String message) {
        tvMessageThem.setText(message);
    }

    /**
     * Enables or disables the editing mode for messages from others.
     *
     * @param editable True to enable edit mode, false to disable.
     */
    @Override
    public void onEditMessages(Boolean editable) {
        // editable is unboxed, so null throws. The clickable-layout listener can only fire while
        // the overlay is VISIBLE.
        if (editable) {
            clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            clickableOverlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the sender's contact information.
     * Sets the sender's name and loads the sender's profile picture from a URL.
     *
     * @param contact The contact information of the message sender.
     */
    @Override
    public void onContactIdentified(ScrambleContact contact) {
        // contact must not be null, or this throws before the avatar is requested.
        tvName.setText(contact.getName());
        getGlideRequestFromUrl(contact.getAvatarUrl()).into(ivChatImage);
    }

    /**
     * Sets the listener for clickable layout actions.
     *
     * @param l The OnClickListener to handle layout clicks.
     */
    @Override
    public void setClickableLayoutListener(View.OnClickListener l) {
        clickableOverlayLayout.setOnClickListener(l);
    }

    /**
     * Handles link metadata and displays it if present.
     *
     * @param metadata Metadata for the link (if any).
     */
    @Override
    public void handleLinkMetadata(LinksMetadata metadata) {
        // A null metadata only hides the container; previously added LinkViews remain inside it.
        if (metadata == null) {
            linkContent.setVisibility(View.GONE);
        } else {
            LinkView linkView = getLinkView();
            linkView.bind(metadata, false);
            linkContent.removeAllViews();
            linkContent.addView(linkView);
            linkContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the listener for long press actions on the message.
     *
     * @param l The OnLongClickListener to handle long press actions.
     */
    @Override
    public void setLongPressListener(View.OnLongClickListener l) {
        // Both long-press targets carry the adapter position as a tag for the shared listener. It
        // is a snapshot taken at this call and may be RecyclerView.NO_POSITION (-1) if the holder
        // has no current position.
        rowSelectionLayout.setTag(getAdapterPosition());
        parentLinearLayoutThem.setTag(getAdapterPosition());

        // The row and the bubble share one listener, so a long press on either reaches it.
        rowSelectionLayout.setOnLongClickListener(l);
        parentLinearLayoutThem.setOnLongClickListener(l);
    }
}
