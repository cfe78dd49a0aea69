/*
 * Renders a group chat as a RecyclerView of message bubbles, choosing a layout from each message's
 * media type and from whether the message is the user's own. getItemViewType encodes that choice
 * as an enum ordinal, onCreateViewHolder turns the ordinal back into a layout and a holder, and
 * onBindViewHolder fills the holder through whichever handler interfaces it implements. The
 * message list is replaced through swapMessages, selection and edit state are applied on the next
 * bind, and results from the shared contact cache trigger a full refresh. Clicks, long presses and
 * retries are forwarded to a GroupAdapterClickHandler supplied by the caller.
 */
package com.ixmelor.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelor.AppController;
import com.ixmelor.adapters.groupchat.AudioTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.AudioTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.BaseGroupChatViewHolder;
import com.ixmelor.adapters.groupchat.ContactTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.ContactTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.DocTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.DocTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.GboardGifTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.GboardGifTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.ImageTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.ImageTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.LocationTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.LocationTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.QuoteTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.QuoteTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.TextTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.TextTypeOthersViewHolder;
import com.ixmelor.adapters.groupchat.VideoTypeMineViewHolder;
import com.ixmelor.adapters.groupchat.VideoTypeOthersViewHolder;
import com.ixmelor.enums.GroupChatViewHolderType;
import com.ixmelor.interfaces.groupchat.GroupChatLinkHandler;
import com.ixmelor.interfaces.groupchat.GroupChatLocationHandler;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zalvovo.xmpp.cache.ContactCacheListener;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.interfaces.groupchat.GroupChatClickableLayoutListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatContactClickHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDeliveryHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatDownloadListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatEditModeHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatLongPressHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatMediaHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatQuoteCallback;
import zalvovo.xmpp.interfaces.groupchat.GroupChatRelatedChatsHandler;
import zalvovo.xmpp.interfaces.groupchat.GroupChatSelectionListener;
import zalvovo.xmpp.interfaces.groupchat.GroupChatUploadListener;
import zalvovo.xmpp.models.MediaItem;
import zalvovo.xmpp.utils.StringHelper;

public class GroupChatMessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ContactCacheListener {

    private Context mContext;
    private GroupAdapterClickHandler mClickHandler;
    /**
     * Null until the first swapMessages call; getItemCount reports 0 in that state, while the bind
     * and view-type methods assume the list is set.
     */
    private List<ScrambleGroupMessage> chatMessages;
    /**
     * Passed to every holder implementing GroupChatEditModeHandler during bind, so a change
     * reaches a row only when that row is bound again.
     */
    private boolean editMessages;
    /**
     * Selected messages keyed by String.valueOf of the message id; bind marks a row as selected
     * when its id is a key here.
     */
    private HashMap<String, ScrambleGroupMessage> selectedMessages;
    /**
     * Holds only the player of the most recently bound audio holder, mine or others'; each new
     * audio bind overwrites the earlier reference.
     */
    private MediaPlayer mediaPlayer;

    public GroupChatMessagesAdapter(Context context, GroupAdapterClickHandler clickHandler) {
        mContext = context;
        // Registers this adapter with the shared contact cache, so each identified contact calls
        // onContactIdentified and redraws the list.
        AppController.getInstance().contactCache.setContactCacheListener(this);
        mClickHandler = clickHandler;
        selectedMessages = new HashMap<>();
    }

    /**
     * Does nothing when no audio row has been bound yet or when the last bound player is not
     * playing.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.stop();
    }

    private ScrambleGroupMessage getItem(int position) {
        return chatMessages.get(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // GroupChatViewHolderType enum holds all the layout and maps to a viewholder type
        GroupChatViewHolderType valueAt = GroupChatViewHolderType.values()[i];
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(valueAt.getLayout(), viewGroup, false);
        // The value i is an enum ordinal produced by getItemViewType, so both methods rely on the
        // same constant order; the layout is inflated before the switch, and every case wraps that
        // same view.
        switch (valueAt) {
            case DocTypeMine:
                return new DocTypeMineViewHolder(view);

            case TextTypeMine:
                return new TextTypeMineViewHolder(view);

            case AudioTypeMine:
                return new AudioTypeMineViewHolder(view);

            case DocTypeOthers:
                return new DocTypeOthersViewHolder(view);

            case ImageTypeMine:
                return new ImageTypeMineViewHolder(view);

            case QuoteTypeMine:
                return new QuoteTypeMineViewHolder(view);

            case TextTypeOther:
                return new TextTypeOthersViewHolder(view);

            case VideoTypeMine:
                return new VideoTypeMineViewHolder(view);

            case AudioTypeOthers:
                return new AudioTypeOthersViewHolder(view);

            case ContactTypeMine:
                return new ContactTypeMineViewHolder(view);

            case ImageTypeOthers:
                return new ImageTypeOthersViewHolder(view);

            case QuoteTypeOthers:
                return new QuoteTypeOthersViewHolder(view);

            case VideoTypeOthers:
                return new VideoTypeOthersViewHolder(view);

            case LocationTypeMine:
                return new LocationTypeMineViewHolder(view);

            case ContactTypeOthers:
                return new ContactTypeOthersViewHolder(view);

            case GboardGifTypeMine:
                return new GboardGifTypeMineViewHolder(view);

            case LocationTypeOthers:
                return new LocationTypeOthersViewHolder(view);

            case GboardGifTypeOthers:
                return new GboardGifTypeOthersViewHolder(view);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ScrambleGroupMessage chat = getItem(i);
        if (viewHolder instanceof BaseGroupChatViewHolder) {
            // Formats the time on a 12-hour clock with an AM/PM marker, so a message at 14:05
            // shows as 02:05 PM in the default locale.
            String dateString = new SimpleDateFormat("hh:mm a").format(
                    chat.getMessageDate());
            ((BaseGroupChatViewHolder) viewHolder).setTime(dateString);
            ((BaseGroupChatViewHolder) viewHolder).setMessage(chat.getMessageBody());
        }
        // These checks are independent ifs rather than else-ifs, so a holder receives the data for
        // every interface it implements.
        if (viewHolder instanceof GroupChatRelatedChatsHandler) {

            // These three flags tell the holder whether the next and previous messages share this
            // message's sender and whether the next one falls within the same minute.
            Boolean messageNextIsMine = isNextMine(i);
            Boolean messageBefIsMine = isPreviousMine(i);
            Boolean firstSixtyMilli = sharesMinuteWithNext(i);

            ((GroupChatRelatedChatsHandler) viewHolder).handleRelated(messageNextIsMine, messageBefIsMine, firstSixtyMilli);
        }
        if (viewHolder instanceof GroupChatDeliveryHandler) {
            ((GroupChatDeliveryHandler) viewHolder).setDelivery(chat.getDeliveryStatus());
        }
        if (viewHolder instanceof GroupChatEditModeHandler) {
            ((GroupChatEditModeHandler) viewHolder).onEditMessages(editMessages);
        }
        if (viewHolder instanceof GroupChatLongPressHandler) {
            ((GroupChatLongPressHandler) viewHolder).setLongPressListener(view -> {
                // Returning false while the view is in edit mode leaves the long press unconsumed.
                if (view.isInEditMode())
                    return false;

                // Reads the position from the view's tag; when there is no tag or no handler, the
                // press is still consumed by returning true.
                Integer integer = (Integer) view.getTag();
                if (mClickHandler != null && integer != null) {
                    mClickHandler.onMessageLongClick(integer);
                }
                return true;
            });
        }
        if (viewHolder instanceof GroupChatClickableLayoutListener) {
            ((GroupChatClickableLayoutListener) viewHolder).setClickableLayoutListener(view -> {
                // Reads getAdapterPosition at click time instead of capturing i, so the reported
                // position follows later inserts and moves.
                if (mClickHandler != null)
                    mClickHandler.onEditMessage(viewHolder.getAdapterPosition());
            });
        }
        if (viewHolder instanceof GroupChatLinkHandler) {
            // Only bodies that StringHelper accepts as a URL reach the holder, and then only the
            // URL extracted from the body.
            if (StringHelper.isValidUrl(chat.getMessageBody()))
                ((GroupChatLinkHandler) viewHolder).handleLink(StringHelper.getUrlFromString(chat.getMessageBody()));
        }
        if (viewHolder instanceof ContactHolder) {
            // Hands the sender id and the holder itself to the shared cache.
            AppController.getInstance().contactCache.lookupContact(chat.getMessageFromUser(), (ContactHolder) viewHolder);
        }
        if (viewHolder instanceof GroupChatSelectionListener) {
            GroupChatSelectionListener groupChatSelectionListener = (GroupChatSelectionListener) viewHolder;
            // Both branches call the holder, so a recycled holder that was selected for another
            // message is reset to unselected.
            if (selectedMessages != null && chat != null && selectedMessages.containsKey(String.valueOf(chat.getMessageId()))) {
                groupChatSelectionListener.onSelectionChange(true);
            } else {
                groupChatSelectionListener.onSelectionChange(false);
            }
        }
        if (viewHolder instanceof GroupChatMediaHandler) {
            MediaItem mediaItem = MediaItem.fromBongaMessage(chat);


            ((GroupChatMediaHandler) viewHolder).handleMedia(mediaItem);

            // Upload is checked first, so a holder implementing both listener interfaces gets only
            // the upload retry.
            if (viewHolder instanceof GroupChatUploadListener) {
                ((GroupChatUploadListener) viewHolder).setRetryListener(v -> mClickHandler.onUploadRetryClick(chat));
            } else if (viewHolder instanceof GroupChatDownloadListener) {
                ((GroupChatDownloadListener) viewHolder).setRetryListener(v -> mClickHandler.onDownloadRetryClick(chat));
            }

        }
        if (viewHolder instanceof GroupChatContactClickHandler) {
            ((GroupChatContactClickHandler) viewHolder).handleContactClick(chat.getContactName(), chat.getContactPhone());
        }
        if (viewHolder instanceof GroupChatLocationHandler) {
            ((GroupChatLocationHandler) viewHolder).setAddress(chat.getLocAddress());
            ((GroupChatLocationHandler) viewHolder).handleLocation(Double.valueOf(chat.getLat()), Double.valueOf(chat.getLng()));
        }
        if (viewHolder instanceof GroupChatQuoteCallback) {
            ((GroupChatQuoteCallback) viewHolder).lookupQuotedMessage(chat.getRepliedStanzaId());
        }


        // Keep a reference to the audio player so it can be stopped later
        if (viewHolder instanceof AudioTypeMineViewHolder) {
            mediaPlayer = ((AudioTypeMineViewHolder) viewHolder).getMediaPlayer();
        }
        if (viewHolder instanceof AudioTypeOthersViewHolder) {
            mediaPlayer = ((AudioTypeOthersViewHolder) viewHolder).getMediaPlayer();
        }
    }

    private void notifyDisplayed(ScrambleGroupMessage message) {
        // Skips the user's own messages and messages whose delivered value is 3; every other
        // message is reported through AppController.
        if (message.isMine() || message.getDelivered() == 3)
            return;

        AppController.getInstance().notifyDisplayed(message);
    }

    private Boolean isNextMine(int i) {
        ScrambleGroupMessage oldChat = chatMessages.get(i);
        ScrambleGroupMessage chat = null;
        // A next message exists only when i is below the last index, so the last row always yields
        // false.
        if (chatMessages.size() - 1 > i) {
            chat = chatMessages.get(i + 1);
        }
        return chat != null && chat.getMessageFromUser().equals(oldChat.getMessageFromUser());
    }

    private Boolean isPreviousMine(int i) {
        ScrambleGroupMessage oldChat = chatMessages.get(i);
        ScrambleGroupMessage chat = null;
        // Row 0 has no previous message, so it always yields false.
        if (i > 0 && chatMessages.size() > 1) {
            chat = chatMessages.get(i - 1);
        }
        return chat != null && chat.getMessageFromUser().equals(oldChat.getMessageFromUser());
    }

    /**
     * True only when the next message comes from the same sender and is less than one whole minute
     * later.
     */
    private Boolean sharesMinuteWithNext(int i) {
        if (!isNextMine(i))
            return false;

        ScrambleGroupMessage oldChat = chatMessages.get(i);
        ScrambleGroupMessage chat = null;
        if (chatMessages.size() - 1 > i) {
            chat = chatMessages.get(i + 1);
        }

        if (chat == null) return false;

        long diff = chat.getMessageDate().getTime() - oldChat.getMessageDate().getTime();
        // toMinutes truncates, so a gap of 59,999 ms gives 0 and returns true, while 60,000 ms
        // gives 1 and returns false; a next message with an earlier date gives a negative value
        // and also returns true.
        return (TimeUnit.MILLISECONDS.toMinutes(diff)) < 1;
    }

    @Override
    public int getItemCount() {
        if (chatMessages == null)
            return 0;
        return chatMessages.size();
    }

    @Override
    public int getItemViewType(int i) {
        ScrambleGroupMessage chat = chatMessages.get(i);


        // getMediaType is used as an index into MediaTypes.values(), so it must be a valid
        // ordinal; the owner side comes from isMine.
        GroupChatViewHolderType lastType = GroupChatViewHolderType.findAppropriateViewHolder(
                MediaTypes.values()[chat.getMediaType()],
                (chat.isMine()) ? GroupChatViewHolderType.OwnerType.MINE : GroupChatViewHolderType.OwnerType.OTHER
        );

        // When no layout matches the media type and owner, the row falls back to the own-text
        // layout.
        if (lastType != null)
            return lastType.ordinal();
        else
            return GroupChatViewHolderType.TextTypeMine.ordinal();
    }

    @Override
    public void onContactIdentified() {
        notifyDataSetChanged();
    }

    public List<ScrambleGroupMessage> getMessages() {
        return chatMessages;
    }

    private void setChatMessages(List<ScrambleGroupMessage> chatMessages) {
        this.chatMessages = chatMessages;
    }


    public void swapMessages(final List<ScrambleGroupMessage> newChatMessages) {
        // On the first load there is no old list to diff against, so the new list is installed and
        // the whole view is refreshed.
        if (chatMessages == null) {
            setChatMessages(newChatMessages);
            notifyDataSetChanged();
        } else {
            // The diff is calculated before setChatMessages because its callback reads
            // chatMessages as the old list; replacing the list first would compare the new list
            // with itself.
            final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return chatMessages.size();
                }

                @Override
                public int getNewListSize() {
                    return newChatMessages.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Rows are matched by message id, so an id present in both lists counts as the
                    // same row even if its position changed.
                    return chatMessages.get(oldItemPosition).getMessageId()
                            .equals(newChatMessages.get(newItemPosition).getMessageId());
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Contents count as unchanged when both id and date match, so a change only to
                    // the body or delivery status is not reported by the diff.
                    ScrambleGroupMessage bongaMessage = chatMessages.get(oldItemPosition);
                    ScrambleGroupMessage bongaMessage1 = newChatMessages.get(newItemPosition);
                    return bongaMessage.getMessageId().equals(bongaMessage1.getMessageId())
                            && bongaMessage.getMessageDate().equals(bongaMessage1.getMessageDate());
                }
            });

            setChatMessages(newChatMessages);
            notifyDataSetChanged();
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Returns the map held by the adapter, so a caller that changes it alters what the next bind
     * shows as selected.
     */
    public HashMap<String, ScrambleGroupMessage> getSelectedMessages() {
        return selectedMessages;
    }

    public void setSelectedMessages(HashMap<String, ScrambleGroupMessage> selectedMessages) {
        this.selectedMessages = selectedMessages;
    }

    boolean isEditMessages() {
        return editMessages;
    }

    /**
     * Only stores the flag; visible rows pick it up only after they are rebound.
     */
    public void setEditMessages(boolean editMessages) {
        this.editMessages = editMessages;
    }

    /**
     * Shows or hides the click overlay on one holder immediately, without going through bind.
     */
    public void setEditMode(RecyclerView.ViewHolder vh, boolean visible) {
        if (visible)
            setEditMode(vh);
        else
            removeEditMode(vh);

    }

    private void setEditMode(RecyclerView.ViewHolder vh) {
        // Only text and quote holders, mine or others', have an overlay here; any other holder is
        // left unchanged.
        if (vh instanceof TextTypeMineViewHolder) {
            ((TextTypeMineViewHolder) vh).clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else if (vh instanceof TextTypeOthersViewHolder) {
            ((TextTypeOthersViewHolder) vh).clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else if (vh instanceof QuoteTypeMineViewHolder) {
            ((QuoteTypeMineViewHolder) vh).clickableOverlayLayout.setVisibility(View.VISIBLE);
        } else if (vh instanceof QuoteTypeOthersViewHolder) {
            ((QuoteTypeOthersViewHolder) vh).clickableOverlayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void removeEditMode(RecyclerView.ViewHolder vh) {
        if (vh instanceof TextTypeMineViewHolder) {
            ((TextTypeMineViewHolder) vh).clickableOverlayLayout.setVisibility(View.GONE);
        } else if (vh instanceof TextTypeOthersViewHolder) {
            ((TextTypeOthersViewHolder) vh).clickableOverlayLayout.setVisibility(View.GONE);
        } else if (vh instanceof QuoteTypeMineViewHolder) {
            ((QuoteTypeMineViewHolder) vh).clickableOverlayLayout.setVisibility(View.GONE);
        } else if (vh instanceof QuoteTypeOthersViewHolder) {
            ((QuoteTypeOthersViewHolder) vh).clickableOverlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for item click operations in the adapter.
     */
    public interface GroupAdapterClickHandler {
        /**
         * Receives the Integer tag read from the long-pressed view.
         */
        void onMessageLongClick(int index);

        /**
         * Receives the holder's adapter position at the moment of the click.
         */
        void onEditMessage(int adapterPosition);

        void onUploadRetryClick(ScrambleGroupMessage message);

        void onDownloadRetryClick(ScrambleGroupMessage message);
    }

}
