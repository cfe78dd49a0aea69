/*
 * Shows a one-to-one chat by pairing the inherited ChatPresenter, which holds the message adapter,
 * the recipient and the sending calls, with a ChatScreenHelper that owns the shared chat views.
 * The constructor registers the fragment as the presenter's ChatListener, so the presenter's
 * callbacks land in the overrides at the bottom. The screen helper exists only between
 * onCreateView and the view's end, so callbacks that can arrive earlier check it for null. User
 * input reaches the presenter through the Sender methods, and the open chat's broadcasts are
 * handled by a receiver that lives from onCreate to onDestroy.
 */
package com.ixmelor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixmelor.AppController;
import com.ixmelor.Presenter.ChatPresenter;
import com.ixmelor.R;
import com.ixmelor.listeners.ChatListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.XmppConnection;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.utils.StringHelper;

/**
 * One-to-one chat with the contact in the "JabberIdToString" argument; "ContactName" (or
 * "ContactNameString") and "ContactAvatar" fill the toolbar. While it exists it takes the core's
 * broadcasts for the open chat: a new message plays the incoming sound, a media update redraws
 * the list, and the contact's presence sets the online text.
 */
public class ChatFragment extends ChatPresenter implements ChatListener, ChatScreenHelper.Sender {
    private ChatScreenHelper screen;

    /**
     * The filter in onCreate allows only four actions, so anything that is neither a new message
     * nor a media update is one of the two presence actions.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("scrambleapp.newmessage".equals(action)) {
                sound.playShortResource(R.raw.incoming);
            } else if ("zalvovo.xmpp.media.update".equals(action)) {
                mMessageAdapter.notifyDataSetChanged();
            } else if (mToUsername.equals(StringHelper.removeDomain(intent.getStringExtra("b_from")))) {
                // Only "presence_available" means online, so "presence_unavailable" passes false.
                presenceUpdate("scrambleapp.presence_available".equals(action));
            }
        }
    };

    public ChatFragment() {
        // Set in the constructor so the presenter can report back before any view exists.
        setChatListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("scrambleapp.newmessage");
        filter.addAction("zalvovo.xmpp.media.update");
        filter.addAction("scrambleapp.presence_available");
        filter.addAction("scrambleapp.presence_unavailable");
        // From API 33 a dynamically registered receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED means other apps cannot deliver to it.
        if (Build.VERSION.SDK_INT >= 33)
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // fragment.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        ButterKnife.bind(this, view);
        // Without a "ContactName" argument, the presenter's mToNameString is used.
        String name = getArguments().getString("ContactName", mToNameString);
        String avatar = getArguments().getString("ContactAvatar");
        // The screen is created here, not in onCreate, because it needs the inflated view.
        screen = new ChatScreenHelper(this, view, mMessageAdapter, name, avatar, this);

        view.findViewById(R.id.chatTitleLayout).setOnClickListener(v -> openContactInfoFragment());
        view.findViewById(R.id.chatAvatar).setOnClickListener(v -> openContactInfoFragment());
        // Call type 1 is audio and 2 is video. This is a one-to-one call, so isGroup is false and
        // the members list is empty.
        view.findViewById(R.id.chatAudioCall).setOnClickListener(v -> screen.startCall(1L, mToUsername, name, avatar, false, ""));
        view.findViewById(R.id.chatVideoCall).setOnClickListener(v -> screen.startCall(2L, mToUsername, name, avatar, false, ""));
        view.findViewById(R.id.chatCloseEdit).setOnClickListener(v -> restoreInitialState(0));
        // actionCopy, actionDelete and actionQuote come from the presenter and are bound by
        // ButterKnife above.
        actionCopy.setOnClickListener(v -> onActionCopy());
        actionDelete.setOnClickListener(v -> onActionDelete());
        actionQuote.setOnClickListener(v -> {
            // Only one message at a time can be quoted.
            List<ScrambleMessage> selected = new ArrayList<>(mMessageAdapter.getSelectedMessages().values());
            if (selected.size() != 1)
                return;
            // The quote bar keeps this text and id until a text is sent or the bar is closed. Then
            // restoreInitialState(0) runs, the same call as the close-edit button.
            screen.setQuote(selected.get(0).getMessageBody(), selected.get(0).getMessageId());
            restoreInitialState(0);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper acts only on its REQUEST_ATTACHMENT results, which reach it through this
        // forward.
        screen.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A GIF from the keyboard goes as its link; a text goes as a quote while one is chosen.
     */
    @Override
    public void sendText(String text, boolean isGif) {
        // For example, with a quote set, typed text goes with isQuote true plus the quote's text
        // and id. A keyboard GIF never carries the quote and does not clear the typed text.
        boolean isQuote = !isGif && screen.quoteText != null;
        sendMessage(isQuote, isGif, text, isQuote ? screen.quoteText : null, isQuote ? screen.quoteId : null);
        if (!isGif)
            messageSent();
    }

    @Override
    public void sendMedia(File thumb, File file, MediaTypes type, String lat, String lng, String address,
                          String contactName, String contactPhone, String fileSize, String fileType) {
        sendMediaMessage(thumb, file, "", type, mToUsername, lat, lng, address, contactName, contactPhone, fileSize, fileType, null);
    }

    @Override
    public void sendTyping() {
        AppController.getInstance().sendTypingStatus(mToUsername, XmppConnection.CHAT_TYPE_1_T0_1);
    }

    @Override
    public void messageSent() {
        // This clears the field and also drops the quote.
        screen.clearInput();
    }

    @Override
    public void setName(String mNickName) {
        screen.txtName.setText(mNickName);
    }

    @Override
    public void userComposing(String jid, boolean isComposing) {
        // The jid is not shown in a one-to-one chat; the status line reads only the typing text.
        if (screen != null)
            screen.showTyping(null, isComposing);
    }

    @Override
    public void scrollToBottom() {
        screen.scrollToBottom();
    }

    @Override
    public void presenceUpdate(boolean isOnline) {
        // This can arrive from the receiver before the view exists; the update is then skipped.
        if (screen != null)
            screen.setOnline(isOnline);
    }

    @Override
    public void scrollToPosition(int position) {
        screen.scrollToPosition(position);
    }
}
