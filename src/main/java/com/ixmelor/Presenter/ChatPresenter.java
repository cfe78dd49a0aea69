/*
 * Runs the screen for one conversation and links it to the AppController application object.
 * onCreate reads the peer and own ids from the fragment arguments and builds the message adapter.
 * onViewCreated subscribes to the conversation's messages and pushes each new list into that
 * adapter. Sends, upload and download retries, presence and typing all go through AppController,
 * and results reach the ChatListener passed to setChatListener. A long press starts a selection
 * mode: the adapter keeps the selected messages in a map keyed by message id, and copy and delete
 * act on that map before putting the default toolbar back.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.adapters.ChatMessagesAdapter;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.ContactInfoFragment;
import com.ixmelor.listeners.ChatListener;
import com.ixmelor.listeners.ContactListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.ComposingListener;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.MessageNotifier;
import zalvovo.xmpp.core.NotificationsSingleton;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.utils.AppExecutors;
import zalvovo.xmpp.utils.DateFormatter;
import zalvovo.xmpp.utils.MessageUtil;
import zalvovo.xmpp.utils.SoundPoolPlayer;
import zalvovo.xmpp.utils.StringHelper;

public class ChatPresenter extends BaseFragment implements ComposingListener,
        ChatMessagesAdapter.AdapterClickHandler,
        ContactListener {

    /**
     * This field and the other bound views below are assigned by ChatPresenter_ViewBinding from
     * the ids shown and set back to null by its unbind, so they are only usable while the view is
     * bound.
     */
    @BindView(R.id.chat_toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbarContentDefault)
    View toolbarContentDefault;

    @BindView(R.id.toolbarContentEditMessages)
    View toolbarContentEditMessages;

    @BindView(R.id.txtNumSelectedMessages)
    TextView txtNumSelected;

    /**
     * Shown only while every selected message is plain text; see
     * toggleEditMessagesItemsVisibility.
     */
    @BindView(R.id.actionCopy)
    public View actionCopy;

    @BindView(R.id.actionQuote)
    public View actionQuote;

    @BindView(R.id.actionDelete)
    public View actionDelete;

    /**
     * Taken from the "JabberIdFromString" argument and possibly missing a domain; the clear
     * methods append Globals.getDomain() when it has no "@".
     */
    public String mFromUsername;
    /**
     * Set to true after a send or when the observed list size changes, and set to false once the
     * observer has scrolled to the last item.
     */
    private boolean isFirstScroll = false;
    /**
     * Peer id from the "JabberIdToString" argument, used as the current-chat marker and matched
     * exactly against jids in composing.
     */
    public String mToUsername;
    public String mToNameString = "";
    protected ChatMessagesAdapter mMessageAdapter;
    public SoundPoolPlayer sound;
    private ChatListener chatListener;
    /**
     * Provides the disk thread on which onPause resets the unread count, so the main thread is not
     * used for it.
     */
    private AppExecutors appExecutors = AppExecutors.getInstance();
    /**
     * Holds the latest list delivered by the observer; the clear methods read its size so they can
     * skip deleting when the chat is empty.
     */
    public List<ScrambleMessage> listLiveData = new ArrayList<>();
    private MessageUtil messageUtil;

    /**
     * Selection-mode flag, kept in step with the adapter's own flag by every method that enters or
     * leaves the mode.
     */
    private boolean editMessages = false;

    /**
     * Set by onDelete so that a view recreated after the contact was deleted does not query the
     * roster again.
     */
    private boolean isDeleted = false;

    /**
     * These codes select what AsyncClearMessages deletes; any other value makes doInBackground
     * return false without deleting anything.
     */
    protected static final int DELETE_ALL_MESSAGES = 0;
    protected static final int DELETE_MESSAGES_OLDER_THAN_30_DAYS = 1;
    protected static final int DELETE_MESSAGES_OLDER_THAN_6_MONTHS = 2;

    public void registerSounds(Context context) {
        sound = new SoundPoolPlayer(context, new int[]{R.raw.incoming, R.raw.send_message});
    }

    protected void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * An empty string returns before anything is sent or scrolled, and a null string throws on
     * length(). Both mToUsername and recipientJID are handed to the application. chatListener must
     * already be set, because it is dereferenced without a check.
     */
    protected void sendMessage(boolean isEncrypted,
                               boolean isMessageStoredOnDevice,
                               String messageString,
                               String messageId,
                               String recipientJID) {
        if (messageString.length() == 0)
            return;
        // getActivity() must be non-null here, so this may only be called while the fragment is
        // attached.
        AppController application = (AppController) getActivity().getApplication();
        application.sendMessage(isEncrypted, isMessageStoredOnDevice, messageString, mToUsername, messageId, recipientJID);
        setScrollability(true);
        chatListener.scrollToBottom();
    }

    /**
     * Unlike sendMessage there is no check for an empty body. thumb may be null, as the audio and
     * document retry path passes it.
     */
    protected void sendMediaMessage(File thumb,
                                    File mediaPath,
                                    String messageString,
                                    MediaTypes messageType,
                                    String mMessageTo,
                                    String lat, String lng,
                                    String locAddress, String contactName,
                                    String contactNumber,
                                    String docSize,
                                    String mediaFileType,
                                    String messageId) {

        AppController application = (AppController) getActivity().getApplication();

        application.sendMediaMessage(thumb, mediaPath, messageString, messageType,
                mMessageTo, lat, lng, locAddress, contactName, contactNumber, docSize, mediaFileType, messageId);

        setScrollability(true);
        chatListener.scrollToBottom();

    }

    /**
     * The arguments must contain all three id keys; if getArguments() returned null the lookups
     * would throw. The adapter is built here so it exists before onViewCreated starts pushing
     * lists into it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageAdapter = new ChatMessagesAdapter(getContext(), this);
        registerSounds(getActivity());

        mToUsername = getArguments().getString("JabberIdToString");
        mToNameString = getArguments().getString("ContactNameString");
        mFromUsername = getArguments().getString("JabberIdFromString");

        ScrambleApplication.setCurrentChatId(mToUsername);
        messageUtil = new MessageUtil(getActivity());

        // Registers this fragment as a ComposingListener; onDestroy calls typingDispose as the
        // counterpart.
        addTypingStatusObserver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again here because onPause clears it, so returning to the screen marks the chat as
        // current once more.
        ScrambleApplication.setCurrentChatId(mToUsername);
        // The notification key is the peer id with Globals.getDomain() appended.
        NotificationsSingleton.getInstance(getActivity()).removeChatId(mToUsername + Globals.getDomain());
        MessageNotifier.cancelChatNotification(getActivity());
        MessageNotifier.cancelChatSummaryNotification(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any playback the adapter started, so audio does not carry on after the screen
        // leaves the foreground.
        if (mMessageAdapter != null)
            mMessageAdapter.stopMediaPlayer();

        ScrambleApplication.setCurrentChatId(null);
        // Runs on the disk executor; it captures mToUsername, which is not reassigned after
        // onCreate.
        appExecutors.diskIO().execute(() -> AppController.getInstance().resetUnreadCount(mToUsername));
    }

    /**
     * The observer is registered before super.onViewCreated. The lambda parameter shadows the
     * field of the same name, so the field is updated explicitly.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        ((AppController) getActivity().getApplication())
                .registerChatObserver(this, mFromUsername, mToUsername)
                .getMessages()
                .observe(this, listLiveData -> {
                    try {
                        // Any exception is swallowed here, for example a null list on either side.
                        // Example: the adapter holds 10 messages and 11 arrive, so the scroll flag
                        // is set to true.
                        if (mMessageAdapter.getMessages().size() != listLiveData.size())
                            setScrollability(true);
                    } catch (Exception ignored) {
                    }
                    this.listLiveData = listLiveData;
                    mMessageAdapter.swapMessages(listLiveData);
                    if (listLiveData != null && listLiveData.size() > 0) {
                        // Scrolls to the last index, which is 10 in the 11-message example; an
                        // empty or null list leaves the position unchanged.
                        chatListener.scrollToPosition(listLiveData.size() - 1);
                        isFirstScroll = false;
                    }
                });

        super.onViewCreated(view, savedInstanceState);

        if (!isDeleted)
            queryRoster(mToUsername);
    }

    private void setScrollability(boolean b) {
        this.isFirstScroll = b;
    }

    private void queryRoster(String mToUsername) {
        // The callback's online flag is forwarded to chatListener.presenceUpdate.
        AppController.getInstance().queryRoster(mToUsername, online -> showUserPresenceOnline(online));
    }

    private void showUserPresenceOnline(boolean online) {
        chatListener.presenceUpdate(online);
    }

    private void addTypingStatusObserver() {
        AppController.getInstance().addTypingObserver(this);
    }

    @Override
    public void composing(String jid, String rosterTag, boolean composingFlag) {

        // equals needs the incoming jid in exactly the same form as mToUsername, so a
        // domain-qualified jid does not match a bare id.
        if (jid.equals(mToUsername)) {
            chatListener.userComposing(rosterTag, composingFlag);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScrambleApplication.setCurrentChatId(null);
        AppController.getInstance().typingDispose();
    }

    /**
     * The media type is stored as a MediaTypes ordinal and mapped back by comparison. Image and
     * video need both local paths set and both files present. Audio and document need only a
     * non-empty local path and are resent with a null thumb and no existence check. Any other
     * type, such as TEXT, is ignored.
     */
    @Override
    public void onUploadRetryClick(ScrambleMessage scrambleMessage) {
        if (scrambleMessage != null) {
            int mediaType = scrambleMessage.getMediaType();
            String mediaLocalThumbPath = scrambleMessage.getMediaLocalThumbPath();
            String mediaLocalPath = scrambleMessage.getMediaLocalPath();
            if (mediaType == MediaTypes.IMAGE_MEDIA.ordinal() || mediaType == MediaTypes.VIDEO_MEDIA.ordinal()) {
                if (!TextUtils.isEmpty(mediaLocalPath) && !TextUtils.isEmpty(mediaLocalThumbPath)) {
                    File fileMedia = new File(mediaLocalPath);
                    File fileThumb = new File(mediaLocalThumbPath);
                    if (fileMedia.exists() && fileThumb.exists())
                        sendMediaMessage(fileThumb, fileMedia,
                                scrambleMessage.getMessageBody(),
                                mediaType == MediaTypes.IMAGE_MEDIA.ordinal() ? MediaTypes.IMAGE_MEDIA : MediaTypes.VIDEO_MEDIA,
                                scrambleMessage.getMessageTo(),
                                scrambleMessage.getLat(),
                                scrambleMessage.getLng(),
                                scrambleMessage.getLocAddress(),
                                scrambleMessage.getContactName(),
                                scrambleMessage.getContactPhone(),
                                scrambleMessage.getMediaFileSize(),
                                scrambleMessage.getMediaDocType(),
                                scrambleMessage.getMessageId());
                }
            } else if (mediaType == MediaTypes.AUDIO_MEDIA.ordinal()
                    || mediaType == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
                String mediaLocalPath1 = scrambleMessage.getMediaLocalPath();
                if (!TextUtils.isEmpty(mediaLocalPath1)) {
                    File mediaFile = new File(mediaLocalPath1);
                    sendMediaMessage(null, mediaFile,
                            scrambleMessage.getMessageBody(),
                            mediaType == MediaTypes.AUDIO_MEDIA.ordinal() ? MediaTypes.AUDIO_MEDIA : MediaTypes.DOCUMENT_MEDIA,
                            scrambleMessage.getMessageTo(),
                            scrambleMessage.getLat(),
                            scrambleMessage.getLng(),
                            scrambleMessage.getLocAddress(),
                            scrambleMessage.getContactName(),
                            scrambleMessage.getContactPhone(),
                            scrambleMessage.getMediaFileSize(),
                            scrambleMessage.getMediaDocType(),
                            scrambleMessage.getMessageId());
                }
            }
        }
    }

    @Override
    public void onDelete() {
        // Set before the pop, so that onViewCreated skips the roster query if this view is created
        // again.
        isDeleted = true;

        if (getActivity() != null)
            getActivity().runOnUiThread(() -> getActivity().getSupportFragmentManager().popBackStack("chat", FragmentManager.POP_BACK_STACK_INCLUSIVE));
    }

    /**
     * Does nothing when the observed list is empty, yet still returns true. Ids without "@" get
     * the domain appended, so "alice" becomes "alice" followed by Globals.getDomain(). The cutoff
     * 0L is passed, and the chat's last-message entry is cleared too.
     */
    public boolean clearAllMessages() {
        if (listLiveData != null && listLiveData.size() > 0) {

            String to = null;
            if (!mToUsername.contains("@"))
                to = mToUsername + Globals.getDomain();
            else
                to = mToUsername;

            String from = null;
            if (!mFromUsername.contains("@"))
                from = mFromUsername + Globals.getDomain();
            else
                from = mFromUsername;

            AppController.getInstance().deleteMessages(to, from, null, 0L, false);
            AppController.getInstance().clearLastMessage(mToUsername, false);
        }
        return true;
    }

    /**
     * milliSeconds is an absolute epoch time used as the cutoff, not a duration. Unlike
     * clearAllMessages, this leaves the last-message entry alone.
     */
    public boolean clearMessagesOlderThen(long milliSeconds) {
        if (listLiveData != null && listLiveData.size() > 0) {
            String to = null;
            if (!mToUsername.contains("@"))
                to = mToUsername + Globals.getDomain();
            else
                to = mToUsername;

            String from = null;
            if (!mFromUsername.contains("@"))
                from = mFromUsername + Globals.getDomain();
            else
                from = mFromUsername;

            AppController.getInstance().deleteMessages(to, from, null, milliSeconds, false);
        }
        return true;
    }

    protected void setUserBlockedStatus(String userId, boolean blocked) {
        AppController.getInstance().setUserBlockedStatus(userId, blocked);
    }

    /**
     * An inner class, so each task keeps a reference to this presenter; the string arguments to
     * execute are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    public class AsyncClearMessages extends AsyncTask<String, Void, Boolean> {
        int type;

        public AsyncClearMessages(int type) {
            this.type = type;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (type == DELETE_ALL_MESSAGES) {
                return clearAllMessages();
            } else if (type == DELETE_MESSAGES_OLDER_THAN_30_DAYS) {
                // The date 30 days back is turned into epoch milliseconds and used as the cutoff.
                long for30Days = DateFormatter.get30DaysBackDate().getTime().getTime();
                return clearMessagesOlderThen(for30Days);
            } else if (type == DELETE_MESSAGES_OLDER_THAN_6_MONTHS) {
                long for6months = DateFormatter.get6MonthsBackDate().getTime().getTime();
                return clearMessagesOlderThen(for6months);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread after the delete, refreshing every row whatever the result
            // was.
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers this presenter as the ContactListener so that onDelete is called back. The
     * transaction is named "chat", and onDelete pops to that name.
     */
    protected void openContactInfoFragment() {
        Fragment fragment = ContactInfoFragment.newInstance(mToUsername);
        ((ContactInfoFragment) fragment).setContactListener(this);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.start_container, fragment, "contactinfo");
        fragmentTransaction.addToBackStack("chat");
        fragmentTransaction.commit();
    }

    /**
     * Uses the remote paths, not the local ones. Image and video fetch a thumb and the full file
     * into their own cache directories; documents and audio fetch only the file. Other types do
     * nothing.
     */
    @Override
    public void onDownloadRetryClick(ScrambleMessage scrambleMessage) {
        if (scrambleMessage != null) {
            int mediaType = scrambleMessage.getMediaType();
            String mediaPath = scrambleMessage.getMediaPath();
            String mediaThumbPath = scrambleMessage.getMediaThumbPath();
            if (mediaType == MediaTypes.IMAGE_MEDIA.ordinal()) {
                messageUtil.downloadMediaThumb(scrambleMessage, mediaThumbPath, CacheHelper.getImageThumbsDir());
                messageUtil.downloadMedia(scrambleMessage, mediaPath, CacheHelper.getImagesDir());
            } else if (mediaType == MediaTypes.VIDEO_MEDIA.ordinal()) {
                messageUtil.downloadMediaThumb(scrambleMessage, mediaThumbPath, CacheHelper.getVideoThumbsDir());
                messageUtil.downloadMedia(scrambleMessage, mediaPath, CacheHelper.getVideosDir());
            } else if (mediaType == MediaTypes.DOCUMENT_MEDIA.ordinal()) {
                messageUtil.downloadMedia(scrambleMessage, mediaPath, CacheHelper.getDocumentsDir());
            } else if (mediaType == MediaTypes.AUDIO_MEDIA.ordinal()) {
                messageUtil.downloadMedia(scrambleMessage, mediaPath, CacheHelper.getAudioDir());
            }
        }
    }

    @Override
    public void onEditMessage(int messageId) {
        // The adapter's value is passed on as a list position, which is how onEditMessageClick
        // uses it.
        onEditMessageClick(messageId);
    }

    @Override
    public void onMessageLongClick(int position) {
        onChatItemLongClick(position);
    }

    public void setNumSelectedText(String selectedSize) {
        txtNumSelected.setText(selectedSize);
    }

    public void setViewActionCopyVisible(boolean isVisible) {
        actionCopy.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setViewActionQuoteVisible(boolean isVisible) {
        actionQuote.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setDefaultUi() {
        toolbarContentDefault.setVisibility(View.VISIBLE);
        toolbarContentEditMessages.setVisibility(View.GONE);
    }

    public void setEditMessagesUi() {
        // The menu items are cleared so only the selection content shows; setDefaultUi does not
        // put them back.
        toolbar.getMenu().clear();
        toolbarContentDefault.setVisibility(View.GONE);
        toolbarContentEditMessages.setVisibility(View.VISIBLE);
    }

    public boolean isEditMessages() {
        return editMessages;
    }

    public void setEditMessages(boolean editMessages) {
        this.editMessages = editMessages;
    }

    /**
     * Enters selection mode first, so the pressed row is toggled while the adapter is already
     * drawing selection state.
     */
    private void onChatItemLongClick(int position) {
        setEditMessages(true);
        mMessageAdapter.setEditMessages(true);
        setEditMessagesUi();
        onEditMessageClick(position);

        mMessageAdapter.notifyItemChanged(position);
    }

    /**
     * Toggles the message at this position in the adapter's map, keyed by its id as a string; the
     * position must be within range. Example: two messages are selected and both are tapped again,
     * so the count falls 2, 1, 0 and the last tap leaves selection mode.
     */
    private void onEditMessageClick(int position) {
        List<ScrambleMessage> messages = mMessageAdapter.getMessages();
        if (messages != null && messages.size() > 0) {
            ScrambleMessage message = messages.get(position);
            String id = String.valueOf(message.getMessageId());

            if (mMessageAdapter.getSelectedMessages().containsKey(id))
                mMessageAdapter.getSelectedMessages().remove(id);
            else
                mMessageAdapter.getSelectedMessages().put(id, message);

            mMessageAdapter.notifyItemChanged(position);

            int numSelected = mMessageAdapter.getSelectedMessages().size();
            setNumSelectedText(String.valueOf(numSelected));
            toggleEditMessagesItemsVisibility(new ArrayList<>(mMessageAdapter.getSelectedMessages().values()), position);
        }
    }

    /**
     * Copy is hidden as soon as any selected message is not TEXT. position is only used to refresh
     * that row when the selection becomes empty.
     */
    private void toggleEditMessagesItemsVisibility(List<ScrambleMessage> selectedMessages, int position) {
        int numItems = selectedMessages.size();

        // Copy is only offered when every selected message is plain text
        boolean isAllCommentsSelected = true;
        for (ScrambleMessage message : selectedMessages) {
            if (message.getMediaType() != MediaTypes.TEXT.ordinal())
                isAllCommentsSelected = false;
        }

        setViewActionCopyVisible(isAllCommentsSelected);

        // Deselecting the last message leaves selection mode altogether.
        if (mMessageAdapter.getSelectedMessages().values().size() == 0)
            restoreInitialState(position);

    }

    public void onActionCopy() {
        List<ScrambleMessage> selectedMessages = new ArrayList<>(mMessageAdapter.getSelectedMessages().values());
        String copyText;
        // With one selected message whose body contains a link, only the first link is copied. In
        // every other case a chat log of all the selected messages is copied.
        if (selectedMessages.size() == 1) {
            List<String> links = StringHelper.pullLinks(selectedMessages.get(0).getMessageBody());
            if (!links.isEmpty()) {
                copyText = links.get(0);
            } else {
                copyText = CacheHelper.generateChatLog(selectedMessages);
            }
        } else {
            copyText = CacheHelper.generateChatLog(selectedMessages);
        }

        // Needs an attached activity to get the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied messages", copyText);
        clipboard.setPrimaryClip(clip);

        setEditMessages(false);
        mMessageAdapter.setEditMessages(false);
        clearSelectedMessages();
        // The counter is reset to 1 and the default toolbar restored.
        setNumSelectedText(String.valueOf(1));
        setDefaultUi();

        Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();

    }

    /**
     * Clears the whole map and refreshes every row, so no row keeps its highlight.
     */
    private void clearSelectedMessages() {
        mMessageAdapter.getSelectedMessages().clear();
        mMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Performs the same reset as after copy and delete, and also refreshes the given row.
     */
    public void restoreInitialState(int position) {
        setEditMessages(false);
        mMessageAdapter.setEditMessages(false);
        setDefaultUi();
        clearSelectedMessages();
        mMessageAdapter.notifyItemChanged(position);
    }

    /**
     * Calls deleteMessage once for each selected message; the single-message branch makes the same
     * call as the loop. An empty selection deletes nothing but still resets the UI.
     */
    public void onActionDelete() {
        List<ScrambleMessage> selectedMessages = new ArrayList<>(mMessageAdapter.getSelectedMessages().values());

        if (selectedMessages.size() == 1)
            AppController.getInstance().deleteMessage(selectedMessages.get(0).getMessageId(), false);
        else {
            for (ScrambleMessage message : selectedMessages)
                AppController.getInstance().deleteMessage(message.getMessageId(), false);
        }

        setEditMessages(false);
        mMessageAdapter.setEditMessages(false);
        clearSelectedMessages();
        setNumSelectedText(String.valueOf(1));
        setDefaultUi();
    }
}
