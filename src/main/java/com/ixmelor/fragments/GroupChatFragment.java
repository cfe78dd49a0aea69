package com.ixmelor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixmelor.AppController;
import com.ixmelor.Presenter.GroupChatPresenter;
import com.ixmelor.R;
import com.ixmelor.listeners.ChatListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.core.XmppConnection;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.utils.StringHelper;

/**
 * Group chat for the room in the "JabberIdToString" argument; "GroupName" (or
 * "ContactNameString") and "ContactAvatar" fill the toolbar, and the member names the presenter
 * reports through setName go under it. While it exists it takes the core's broadcasts: a new
 * group message plays the incoming sound, a media update redraws the list, and a rename from the
 * group settings ("groupName") replaces the title.
 */
public class GroupChatFragment extends GroupChatPresenter implements ChatListener, ChatScreenHelper.Sender {
    private ChatScreenHelper screen;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("scrambleapp.newmucmessage".equals(action)) {
                sound.playShortResource(R.raw.incoming);
            } else if ("zalvovo.xmpp.media.update".equals(action)) {
                mMessageAdapter.notifyDataSetChanged();
            } else if ("zalvovo.xmpp.group.update".equals(action)) {
                // Kept in the arguments, so a view made again after the settings screen shows it.
                getArguments().putString("GroupName", intent.getStringExtra("groupName"));
                if (screen != null)
                    screen.txtName.setText(intent.getStringExtra("groupName"));
            }
        }
    };

    public GroupChatFragment() {
        setChatListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("scrambleapp.newmucmessage");
        filter.addAction("zalvovo.xmpp.media.update");
        filter.addAction("zalvovo.xmpp.group.update");
        if (Build.VERSION.SDK_INT >= 33)
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_chat, container, false);
        ButterKnife.bind(this, view);
        String name = getArguments().getString("GroupName", mToNameString);
        String avatar = getArguments().getString("ContactAvatar");
        screen = new ChatScreenHelper(this, view, mMessageAdapter, name, avatar, this);

        view.findViewById(R.id.chatTitleLayout).setOnClickListener(v -> openGroupInfo());
        view.findViewById(R.id.chatAvatar).setOnClickListener(v -> openGroupInfo());
        view.findViewById(R.id.chatAudioCall).setOnClickListener(v -> screen.startCall(1L, mToUsername, screen.txtName.getText().toString(), avatar, true, memberIds()));
        view.findViewById(R.id.chatVideoCall).setOnClickListener(v -> screen.startCall(2L, mToUsername, screen.txtName.getText().toString(), avatar, true, memberIds()));
        view.findViewById(R.id.chatCloseEdit).setOnClickListener(v -> restoreInitialState(0));
        actionCopy.setOnClickListener(v -> onActionCopy());
        actionDelete.setOnClickListener(v -> onActionDelete());
        actionQuote.setOnClickListener(v -> {
            // Only one message at a time can be quoted.
            List<ScrambleGroupMessage> selected = new ArrayList<>(mMessageAdapter.getSelectedMessages().values());
            if (selected.size() != 1)
                return;
            screen.setQuote(selected.get(0).getMessageBody(), selected.get(0).getMessageId());
            restoreInitialState(0);
        });
        return view;
    }

    /**
     * The other members' ids, comma separated, for the group call notice.
     */
    private String memberIds() {
        String self = AppController.getInstance().getScrambleUser().getUid();
        List<String> ids = new ArrayList<>();
        for (ScrambleGroupMember member : getGroupMembers()) {
            String id = StringHelper.removeDomain(member.getMemberJid());
            if (!self.equals(id))
                ids.add(id);
        }
        return TextUtils.join(",", ids);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        screen.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A GIF from the keyboard goes as its link; a text goes as a quote (with the quoted message's
     * id) while one is chosen.
     */
    @Override
    public void sendText(String text, boolean isGif) {
        boolean isQuote = !isGif && screen.quoteText != null;
        sendMessage(isQuote, isGif, text, isQuote ? screen.quoteText : null, isQuote ? screen.quoteId : null);
        if (!isGif)
            messageSent();
    }

    @Override
    public void sendMedia(File thumb, File file, MediaTypes type, String lat, String lng, String address,
                          String contactName, String contactPhone, String fileSize, String fileType) {
        sendMUCMediaMessage(thumb, file, "", type, mToUsername, lat, lng, address, contactName, contactPhone, fileSize, fileType, null);
    }

    @Override
    public void sendTyping() {
        AppController.getInstance().sendTypingStatus(mToUsername, XmppConnection.CHAT_TYPE_GROUP);
    }

    @Override
    public void messageSent() {
        screen.clearInput();
    }

    /**
     * The presenter reports the members' names here.
     */
    @Override
    public void setName(String mNickName) {
        if (screen != null)
            screen.setStatus(mNickName);
    }

    /**
     * jid is the member who types; the contact's name is shown when known.
     */
    @Override
    public void userComposing(String jid, boolean isComposing) {
        if (screen == null)
            return;
        String uid = StringHelper.removeDomain(jid);
        ScrambleContact contact = uid != null ? AppController.getInstance().getContactDetails(uid) : null;
        screen.showTyping(contact != null ? contact.getName() : uid, isComposing);
    }

    @Override
    public void scrollToBottom() {
        screen.scrollToBottom();
    }

    /**
     * The group presenter reports no presence.
     */
    @Override
    public void presenceUpdate(boolean isOnline) {
    }

    @Override
    public void scrollToPosition(int position) {
        screen.scrollToPosition(position);
    }
}
