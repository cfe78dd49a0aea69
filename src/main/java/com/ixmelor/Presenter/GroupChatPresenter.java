/*
 * Base fragment for a group chat screen. onCreate reads the group id, group name and own id from
 * the arguments. onViewCreated then observes the group's messages and members through
 * AppController. Message lists, scroll requests, typing events and a display name built from the
 * members' contacts go to a ChatListener that subclasses must set. Adapter long-clicks drive a
 * selection mode with copy and delete actions. The class also retries failed media uploads and
 * downloads and clears history in the background through AsyncClearMessages. ScrambleApplication's
 * current chat id holds this group while the screen is in front and is reset to null in onPause
 * and onDestroy.
 */
package com.ixmelor.Presenter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.adapters.GroupChatMessagesAdapter;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.GroupSettingFragment;
import com.ixmelor.listeners.ChatListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.ComposingListener;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.MessageNotifier;
import zalvovo.xmpp.core.NotificationsSingleton;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.utils.AppExecutors;
import zalvovo.xmpp.utils.DateFormatter;
import zalvovo.xmpp.utils.MessageUtil;
import zalvovo.xmpp.utils.SoundPoolPlayer;
import zalvovo.xmpp.utils.StringHelper;

/**
 * Receives typing events as a ComposingListener and edit, long-click and retry callbacks from
 * GroupChatMessagesAdapter.
 */
public class GroupChatPresenter extends BaseFragment implements ComposingListener, GroupChatMessagesAdapter.GroupAdapterClickHandler {
    /**
     * Type codes for AsyncClearMessages, matching the 0, 1 and 2 branches of its doInBackground.
     */
    protected static final int DELETE_ALL_MESSAGES = 0;
    protected static final int DELETE_MESSAGES_OLDER_THAN_30_DAYS = 1;
    protected static final int DELETE_MESSAGES_OLDER_THAN_6_MONTHS = 2;
    /**
     * Both values come from the fragment arguments. Either may arrive without '@'; the clear
     * methods then add the MUC domain to mToUsername and the normal domain to mFromUsername.
     */
    public String mToUsername, mFromUsername;
    protected GroupChatMessagesAdapter mMessageAdapter;

    public SoundPoolPlayer sound;

    private boolean isFirstScroll = false;

    public String mToNameString = "";

    private ChatListener chatListener;
    private MessageUtil messageUtil;
    private AppExecutors mExecutors = AppExecutors.getInstance();
    /**
     * Holds the latest message list from the observer. The clear methods delete only when it is
     * non-null and non-empty.
     */
    public List<ScrambleGroupMessage> listLiveData = new ArrayList<>();
    /**
     * Generation counter for member updates. Each updateGroupMembers call takes the next number,
     * and only the observer holding the current number may set the chat name.
     */
    private int memberUpdateCount = 0;

    public GroupChatPresenter() {

    }

    /**
     * Builds a SoundPoolPlayer from the incoming and send_message raw resources. onCreate calls it
     * with the activity.
     */
    public void registerSounds(Context context) {
        sound = new SoundPoolPlayer(context, new int[]{
                R.raw.incoming,
                R.raw.send_message});
    }

    protected void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * An empty message is dropped before anything is sent; a null message would throw on length().
     * chatListener must already be set, because the method scrolls to the bottom after handing the
     * message to AppController.
     */
    protected void sendMessage(boolean isQuoted, boolean isForwarded, String messageStr, String quotedText, String forwardedText) {
        if (messageStr.length() == 0) {
            return;
        }

        ((AppController) getActivity().getApplication()).sendMucMessage(isQuoted, isForwarded, messageStr, mToUsername, quotedText, forwardedText);
        setScrollability(true);
        chatListener.scrollToBottom();
    }


    /**
     * All fields are passed through unchanged. The messageId lets onUploadRetryClick resend under
     * the id of the failed message.
     */
    protected void sendMUCMediaMessage(File thumb, File file, String bodyText, MediaTypes mediaType,
                                       String jabber_id, String lat, String lng, String locaddress,
                                       String contname, String contPhone, String mediaFileSize, String mediaDocType, String messageId) {
        ((AppController) getActivity().getApplication()).sendMUCMediaMessage(thumb, file, bodyText, mediaType, jabber_id,
                lat, lng, locaddress, contname, contPhone, mediaFileSize, mediaDocType, messageId);
        setScrollability(true);
        chatListener.scrollToBottom();

    }

    protected String getToUsername() {
        return mToUsername;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before the view exists, so the message observer registered
        // in onViewCreated always has an adapter to swap into.
        mMessageAdapter = new GroupChatMessagesAdapter(getContext(), this);
        registerSounds(getActivity());

        // The arguments must be set; getArguments() returning null would throw here.
        mToUsername = getArguments().getString("JabberIdToString");
        mToNameString = getArguments().getString("ContactNameString");
        mFromUsername = getArguments().getString("JabberIdFromString");
        ScrambleApplication.setCurrentChatId(mToUsername);
        messageUtil = new MessageUtil(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each time the screen pauses, the unread count is reset on the disk-IO executor so the
        // database write stays off the main thread.
        mExecutors.diskIO().execute(() -> AppController.getInstance().resetUnreadCount(mToUsername));

        if (mMessageAdapter != null) {
            mMessageAdapter.stopMediaPlayer();
        }
        ScrambleApplication.setCurrentChatId(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with this fragment as owner. Each delivery replaces the adapter's list and
        // scrolls to the newest message.
        AppController.getInstance().registerGroupChatObserver(this, mFromUsername, mToUsername,
                scrambleGroupMessages -> {
                    // A size change marks the list for scrolling. Any exception here, such as from
                    // a null list, is swallowed so the swap below still runs.
                    try {
                        if (mMessageAdapter.getMessages().size() != scrambleGroupMessages.size())
                            setScrollability(true);
                    } catch (Exception ignored) {
                    }
                    listLiveData = scrambleGroupMessages;
                    mMessageAdapter.swapMessages(listLiveData);

                    // Scrolls to the last index; for example, 25 messages scroll to position 24.
                    // An empty or null list does not scroll.
                    if (scrambleGroupMessages != null && scrambleGroupMessages.size() > 0) {
                        chatListener.scrollToPosition(scrambleGroupMessages.size() - 1);
                        isFirstScroll = false;
                    }


                });


        // Unlike the clear methods, this appends the domain unconditionally. The uid must
        // therefore be bare for the equality check in the member observer to recognise this user.
        String selfJid = AppController.getInstance().getScrambleUser().getUid() + Globals.getDomain();

        AppController.getInstance().registerGroupMemberObserver(this, mToUsername, scrambleGroupMembers -> {

            List<String> memberList = new ArrayList<>();
            String self = null;
            // Other members are reduced to the part before '@', so "bob@host" becomes "bob". Own
            // membership only sets self to "You". A non-self JID without '@' would make
            // substring(0, -1) throw.
            for (ScrambleGroupMember scrambleGroupMember : scrambleGroupMembers) {
                String memberJid = scrambleGroupMember.getMemberJid();
                if (!selfJid.equals(memberJid)) {
                    memberList.add(memberJid.substring(0, memberJid.indexOf('@')));
                } else
                    self = "You";
            }

            updateGroupMembers(memberList, self);
        });
    }

    /**
     * Runs synchronously and always appends the MUC domain, so it expects mToUsername without '@'.
     */
    protected List<ScrambleGroupMember> getGroupMembers() {
        return AppController.getInstance().getGroupMembersSync(mToUsername + Globals.getMucDomain());
    }

    /**
     * With no other members, the name is just self. Otherwise a contact observer maps member ids
     * to contact names and builds the name from them.
     */
    private void updateGroupMembers(List<String> memberList, String self) {
        StringBuilder groupNameBuilder = new StringBuilder();
        AppController appController = ((AppController) getActivity().getApplication());
        // This call's generation number. The lambda below captures it and compares it with the
        // field on each delivery.
        int memberUpdate = ++memberUpdateCount;
        if (memberList.size() == 0) {
            groupNameBuilder.append(self);
            chatListener.setName(groupNameBuilder.toString());
        } else {
            // Example: members [bob, carol, dave], contacts found for bob ("Bob") and carol
            // ("Carol"), self "You". The name becomes "Bob, Carol,You, ": matched names joined by
            // ", ", then ",You", then a trailing ", " because dave had no contact. memberList is
            // captured, so ids removed on one delivery stay removed on later deliveries of the
            // same observer.
            appController.registerGroupAddedContactObserver(this, memberList, scrambleContactList -> {
                // Observers of earlier member lists stay registered; only the latest one names
                // the chat.
                if (memberUpdate != memberUpdateCount) {
                    return;
                }
                // The builder is shared by every delivery of this observer, so it is emptied so
                // each delivery builds the name from scratch.
                groupNameBuilder.setLength(0);
                if (scrambleContactList != null) {
                    for (int i = 0; i < scrambleContactList.size(); i++) {
                        ScrambleContact scrambleContact = scrambleContactList.get(i);
                        groupNameBuilder.append(scrambleContact.getName());
                        memberList.remove(scrambleContact.getUid());//remove matched contacts so that only leftovers remain
                        if (i < scrambleContactList.size() - 1) {
                            groupNameBuilder.append(", ");
                        }
                    }
                    if (self != null) {
                        // Self gets a comma with no space, and no comma at all when no contacts
                        // matched.
                        String selfName = scrambleContactList.size() > 0 ? "," + self : self;
                        groupNameBuilder.append(selfName);
                    }

                    // Leftover members are not named; they only add a trailing separator.
                    if (memberList.size() > 0) {
                        groupNameBuilder.append(", ");
                    }
                }

                // A null contact list sets an empty name.
                chatListener.setName(groupNameBuilder.toString());
            });
        }
    }


    private void setScrollability(boolean isFirstScroll) {
        this.isFirstScroll = isFirstScroll;
    }

    /**
     * Asks AppController for jabberId's roster entry and passes the boolean online result to
     * chatListener.presenceUpdate.
     */
    private void queryRoster(String jabberId) {
        AppController.getInstance().queryRoster(jabberId, response -> showUserPresenceOnline(response));
    }

    private void showUserPresenceOnline(boolean isOnline) {
        chatListener.presenceUpdate(isOnline);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the current chat id again after onPause cleared it, and clears pending
        // notifications for this group.
        ScrambleApplication.setCurrentChatId(mToUsername);
        // Notifications are keyed by the bare group id plus the MUC domain.
        NotificationsSingleton.getInstance(getActivity()).removeChatId(mToUsername + Globals.getMucDomain());
        MessageNotifier.cancelChatNotification(getActivity());
        MessageNotifier.cancelChatSummaryNotification(getActivity());
        addTypingStatusObserver();
    }

    private void addTypingStatusObserver() {
        // Registered on every resume. onDestroy ends typing tracking through typingDispose.
        AppController.getInstance().addTypingObserver(this);
    }

    @Override
    public void composing(String jabberId, String displayName, boolean istyping) {
        // Events for other chats are ignored. The match is exact against mToUsername as passed in
        // the arguments.
        if (jabberId.equals(mToUsername)) {
            chatListener.userComposing(displayName, istyping);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScrambleApplication.setCurrentChatId(null);
        AppController.getInstance().typingDispose();
    }

    /**
     * Images and videos are resent only when both the local file and the local thumbnail path are
     * non-empty and exist on disk. Audio and documents need only a non-empty local path, and the
     * file's existence is not checked. Any other media type does nothing.
     */
    @Override
    public void onUploadRetryClick(ScrambleGroupMessage message) {
        if (message == null) return;

        int mediaType = message.getMediaType();
        String thumbName = message.getMediaLocalThumbPath();
        String fileName = message.getMediaLocalPath();


        if (mediaType == MediaTypes.IMAGE_MEDIA.ordinal() || mediaType == MediaTypes.VIDEO_MEDIA.ordinal()) {
            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(thumbName)) {
                File file = new File(fileName);
                File thumb = new File(thumbName);

                if (file.exists() && thumb.exists()) {
                    // The MediaTypes value is rebuilt from the stored ordinal, and the original
                    // message id is reused.
                    sendMUCMediaMessage(thumb, file, message.getMessageBody(),
                            mediaType == MediaTypes.IMAGE_MEDIA.ordinal() ? MediaTypes.IMAGE_MEDIA : MediaTypes.VIDEO_MEDIA,
                            message.getMessageTo(), message.getLat(), message.getLng(),
                            message.getLocAddress(), message.getContactName(), message.getContactPhone(), message.getMediaFileSize(), message.getMediaDocType(), message.getMessageId());


                }
            }
        } else if (mediaType == MediaTypes.AUDIO_MEDIA.ordinal() || mediaType == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
            String fileName2 = message.getMediaLocalPath();

            if (!TextUtils.isEmpty(fileName2)) {
                File file = new File(fileName2);
                sendMUCMediaMessage(null, file, message.getMessageBody(),
                        mediaType == MediaTypes.AUDIO_MEDIA.ordinal() ? MediaTypes.AUDIO_MEDIA : MediaTypes.DOCUMENT_MEDIA,
                        message.getMessageTo(), message.getLat(), message.getLng(),
                        message.getLocAddress(), message.getContactName(), message.getContactPhone(), message.getMediaFileSize(), message.getMediaDocType(), message.getMessageId());

            }
        }
    }

    /**
     * Images and videos fetch both thumbnail and full file, each into its own CacheHelper
     * directory. Documents and audio fetch only the file. Other types do nothing.
     */
    @Override
    public void onDownloadRetryClick(ScrambleGroupMessage message) {
        if (message == null) return;

        int mediaType = message.getMediaType();
        String thumbName = message.getMediaThumbPath();
        String fileName = message.getMediaPath();

        if (mediaType == MediaTypes.IMAGE_MEDIA.ordinal()) {
            messageUtil.downloadMediaThumb(message, thumbName, CacheHelper.getImageThumbsDir());
            messageUtil.downloadMedia(message, fileName, CacheHelper.getImagesDir());
        } else if (mediaType == MediaTypes.VIDEO_MEDIA.ordinal()) {
            messageUtil.downloadMediaThumb(message, thumbName, CacheHelper.getVideoThumbsDir());
            messageUtil.downloadMedia(message, fileName, CacheHelper.getVideosDir());
        } else if (mediaType == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
            messageUtil.downloadMedia(message, fileName, CacheHelper.getDocumentsDir());
        } else if (mediaType == MediaTypes.AUDIO_MEDIA.ordinal()) {
            messageUtil.downloadMedia(message, fileName, CacheHelper.getAudioDir());
        }
    }

    /**
     * The adapter is refreshed after every run, whatever the result. The type codes work as in the
     * DELETE_ constants, and unknown codes return false.
     */
    @SuppressLint("StaticFieldLeak")
    public class AsyncClearMessages extends AsyncTask<String, Void, Boolean> {
        int type;

        public AsyncClearMessages(int type) {
            this.type = type;
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            mMessageAdapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            if (type == 0) {
                return clearAllMessages();
            } else if (type == 1) {
                long timestamp = DateFormatter.get30DaysBackDate().getTime().getTime();
                return clearMessagesOlderThen(timestamp);
            } else if (type == 2) {
                long timestamp = DateFormatter.get6MonthsBackDate().getTime().getTime();
                return clearMessagesOlderThen(timestamp);
            } else {
                return false;
            }


        }
    }

    /**
     * Deletes only when a message list has been delivered and is non-empty, and always returns
     * true. For example, "team" gets the MUC domain while the own id gets the normal domain. The
     * group JID goes as both first and third argument with the group flag set, and the
     * last-message entry is cleared by the full group JID.
     */
    public boolean clearAllMessages() {
        if (listLiveData != null && listLiveData.size() > 0) {
            String otherUser = "";
            if (mToUsername.contains("@"))
                otherUser = mToUsername;
            else
                otherUser = mToUsername + Globals.getMucDomain();

            String currentUser = "";
            if (mFromUsername.contains("@"))
                currentUser = mFromUsername;
            else
                currentUser = mFromUsername + Globals.getDomain();


            AppController.getInstance().deleteMessages(otherUser, currentUser, otherUser, 0, true);
            AppController.getInstance().clearLastMessage(otherUser, true);
        }
        return true;
    }

    /**
     * Same id handling as clearAllMessages, but with a millisecond cutoff instead of 0, and the
     * last-message entry is kept.
     */
    public boolean clearMessagesOlderThen(long timestamp) {

        if (listLiveData != null && listLiveData.size() > 0) {
            String otherUser = "";
            if (mToUsername.contains("@"))
                otherUser = mToUsername;
            else
                otherUser = mToUsername + Globals.getMucDomain();
            String currentUser = "";

            if (mFromUsername.contains("@"))
                currentUser = mFromUsername;
            else
                currentUser = mFromUsername + Globals.getDomain();


            AppController.getInstance().deleteMessages(otherUser, currentUser, otherUser, timestamp, true);
        }
        return true;
    }

    /**
     * The settings fragment receives the group id under the same "JabberIdToString" key this
     * fragment reads. Back returns here through the "groupchat" back-stack entry.
     */
    protected void openGroupInfo() {

        Bundle args = new Bundle();
        args.putString("JabberIdToString", getToUsername());

        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        GroupSettingFragment groupSettingFragment = new GroupSettingFragment();
        groupSettingFragment.setArguments(args);
        fragmentTransaction.replace(R.id.start_container, groupSettingFragment, "groupsetting");
        fragmentTransaction.addToBackStack("groupchat");
        fragmentTransaction.commit();
    }

    /**
     * Taps while selecting toggle that message's selection.
     */
    @Override
    public void onEditMessage(int position) {
        onEditMessageClick(position);
    }

    /**
     * A long click enters selection mode.
     */
    @Override
    public void onMessageLongClick(int position) {
        onChatItemLongClick(position);
    }

    /**
     * These views are filled by ButterKnife binding, and the UI setters below need that binding to
     * have happened.
     */
    @BindView(R.id.txtNumSelectedMessages)
    TextView txtNumSelected;
    @BindView(R.id.actionCopy)
    public View actionCopy;
    @BindView(R.id.actionQuote)
    public View actionQuote;
    @BindView(R.id.actionDelete)
    public View actionDelete;
    @BindView(R.id.chat_toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbarContentDefault)
    View toolbarContentDefault;
    @BindView(R.id.toolbarContentEditMessages)
    View toolbarContentEditMessages;

    public void setNumSelectedText(String text) {
        txtNumSelected.setText(text);
    }

    public void setViewActionCopyVisible(boolean visible) {
        actionCopy.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setViewActionQuoteVisible(boolean visible) {
        actionQuote.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDefaultUi() {
        toolbarContentDefault.setVisibility(View.VISIBLE);
        toolbarContentEditMessages.setVisibility(View.GONE);
    }

    /**
     * Removes the toolbar menu items while selecting. setDefaultUi only switches the toolbar
     * content back and does not restore them.
     */
    public void setEditMessagesUi() {
        toolbar.getMenu().clear();
        toolbarContentDefault.setVisibility(View.GONE);
        toolbarContentEditMessages.setVisibility(View.VISIBLE);
    }

    /**
     * Kept in step with the adapter's own flag; every change below sets both.
     */
    private boolean editMessages = false;

    public boolean isEditMessages() {
        return editMessages;
    }

    public void setEditMessages(boolean editMessages) {
        this.editMessages = editMessages;
    }

    /**
     * Enters selection mode, switches the toolbar and toggles the pressed message, so it starts
     * out selected.
     */
    private void onChatItemLongClick(int position) {
        setEditMessages(true);
        mMessageAdapter.setEditMessages(true);
        setEditMessagesUi();
        onEditMessageClick(position);
        mMessageAdapter.notifyItemChanged(position);
    }

    /**
     * Toggles the message at position in the adapter's map, keyed by its message id as a String.
     * The position must be within the list. It then updates the count label and action visibility;
     * deselecting the last message leaves selection mode.
     */
    private void onEditMessageClick(int position) {
        List<ScrambleGroupMessage> messages = mMessageAdapter.getMessages();
        if (messages != null && messages.size() > 0) {
            ScrambleGroupMessage scrambleGroupMessage = messages.get(position);
            String messageId = String.valueOf(scrambleGroupMessage.getMessageId());
            if (mMessageAdapter.getSelectedMessages().containsKey(messageId)) {
                mMessageAdapter.getSelectedMessages().remove(messageId);
            } else {
                mMessageAdapter.getSelectedMessages().put(messageId, scrambleGroupMessage);
            }
            mMessageAdapter.notifyItemChanged(position);
            setNumSelectedText(String.valueOf(mMessageAdapter.getSelectedMessages().size()));
            toggleEditMessagesItemsVisibility(new ArrayList<>(mMessageAdapter.getSelectedMessages().values()), position);
        }
    }

    /**
     * position is used only to refresh that row when the selection becomes empty.
     */
    private void toggleEditMessagesItemsVisibility(List<ScrambleGroupMessage> list, int position) {
        int size = list.size();

        // copying is only offered when every selected message is plain text
        boolean showCopyAction = true;

        for (ScrambleGroupMessage message : list) {
            if (message.getMediaType() != MediaTypes.TEXT.ordinal()) {
                showCopyAction = false;
            }
        }

        setViewActionCopyVisible(showCopyAction);

        // The count is read again from the adapter's map and equals the size of the list passed
        // in.
        int sizeOfSelectedMessages = mMessageAdapter.getSelectedMessages().values().size();

        if (sizeOfSelectedMessages == 0) {
            restoreInitialState(position);

        }


    }

    /**
     * With exactly one selected message that contains a link, only the first link is copied.
     * Otherwise CacheHelper builds a chat log from all selected messages. Afterwards selection
     * mode ends, the selection is cleared, and the count label is reset to "1".
     */
    public void onActionCopy() {
        List<ScrambleGroupMessage> scrambleChatMessageList = new ArrayList<>(mMessageAdapter.getSelectedMessages().values());
        String copiedMessages = null;

        if (scrambleChatMessageList.size() == 1) {
            ScrambleGroupMessage scrambleChatMessage = scrambleChatMessageList.get(0);
            List<String> urls = StringHelper.pullLinks(scrambleChatMessage.getMessageBody());
            if (!urls.isEmpty()) {
                copiedMessages = urls.get(0);
            } else {
                copiedMessages = CacheHelper.generateGroupChatLog(scrambleChatMessageList);
            }
        } else {
            copiedMessages = CacheHelper.generateGroupChatLog(scrambleChatMessageList);
        }


        // The clip is plain text labelled "Copied messages".
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Copied messages", copiedMessages);
        clipboardManager.setPrimaryClip(clipData);

        setEditMessages(false);
        mMessageAdapter.setEditMessages(false);
        clearSelectedMessages();
        setNumSelectedText(String.valueOf(1));
        setDefaultUi();
        Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
    }

    private void clearSelectedMessages() {
        mMessageAdapter.getSelectedMessages().clear();
        mMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode and refreshes the whole list through clearSelectedMessages, then the
     * given row again.
     */
    public void restoreInitialState(int position) {
        setEditMessages(false);
        mMessageAdapter.setEditMessages(false);
        setDefaultUi();
        clearSelectedMessages();
        mMessageAdapter.notifyItemChanged(position);
    }

    /**
     * Both branches call deleteMessage per message id with the flag set to true. Selection mode
     * then ends just as after a copy, except that nothing is shown to the user.
     */
    public void onActionDelete() {
        List<ScrambleGroupMessage> scrambleChatMessageList = new ArrayList<>(mMessageAdapter.getSelectedMessages().values());
        if (scrambleChatMessageList.size() == 1) {
            ScrambleGroupMessage scrambleChatMessage = scrambleChatMessageList.get(0);
            AppController.getInstance().deleteMessage(scrambleChatMessage.getMessageId(), true);
        } else {
            for (ScrambleGroupMessage scrambleChatMessage : scrambleChatMessageList) {
                AppController.getInstance().deleteMessage(scrambleChatMessage.getMessageId(), true);
            }
        }

        setEditMessages(false);
        mMessageAdapter.setEditMessages(false);
        clearSelectedMessages();
        setNumSelectedText(String.valueOf(1));
        setDefaultUi();

    }
}
