/*
 * Shows and edits one group chat's settings: its name, avatar, creation line, member list and
 * media count. The presenter this class extends reports data through the GroupSettingsListener
 * callbacks, which this fragment registers in onCreate and writes into its views. Those callbacks
 * use views and groupMemberListAdapter built in onCreateView, so they depend on it having run
 * first. Between onCreate and onDestroy the fragment is subscribed to the default EventBus, so
 * name and avatar changes arrive as GroupUpdateEvent, including the ones it posts itself. A long
 * press on a member opens a popup to message that member or, for group admins, remove them.
 */
package com.ixmelor.fragments;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.AppController;
import com.ixmelor.Presenter.GroupSettingPresenter;
import com.ixmelor.R;
import com.ixmelor.activities.ImageViewActivity;
import com.ixmelor.adapters.GroupMemberListAdapter;
import com.ixmelor.busEvents.GroupUpdateEvent;
import com.ixmelor.listeners.GroupSettingsListener;
import com.ixmelor.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.utils.DateFormatter;
import zalvovo.xmpp.utils.StringHelper;

/**
 * Serves as the click listener for its own views, the presenter's callback target and the member
 * adapter's item listener.
 */
public class GroupSettingFragment extends GroupSettingPresenter implements View.OnClickListener, GroupSettingsListener,
        GroupMemberListAdapter.OnGroupItemClickListener {
    TextView tvGroupName;
    TextView tvMediaCount;
    ImageView ivMediaForward;
    TextView tvMemberCount;
    private LinearLayout llAddMember;
    ImageView searchGroupMembers;
    private RecyclerView rvGroupMembers;
    TextView tvLeaveGroup;
    TextView tvGroupCreatedAt;
    ImageView ivEditGroupName;
    ImageView ivBack;
    EditText edtGroupName;
    ImageView ivGroupImg;

    /**
     * Assigned in onCreateView, so it is null before the first view is created.
     */
    private Activity activity = null;
    /**
     * Null until setGroupDetails runs; several click handlers read it.
     */
    private ScrambleGroup scrambleGroup;
    /**
     * True while the edit box is shown in place of the name label; the edit icon toggles it.
     */
    private boolean isEditName = false;
    EventBus bus = EventBus.getDefault();
    /**
     * Set by setAdmin and used to decide whether the member popup offers Remove.
     */
    boolean isGroupAdmin = false;
    /**
     * Holds the last creator-name LiveData observed, so a later setAdmin call can detach its
     * observers first.
     */
    private LiveData<?> creatorNameData;
    /**
     * Holds the last media list observed, for the same reason as creatorNameData.
     */
    private LiveData<List<ScrambleGroupMessage>> mediaMessageData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the presenter's callbacks to this fragment; they start arriving only after this
        // call.
        setGroupSettingsListener(this);
        // Paired with the unregister in onDestroy. EventBus requires at least one @Subscribe
        // method, which onGroupUpdateEvent provides.
        bus.register(this);
    }

    /**
     * Runs on the posting thread, the default mode. Each field is applied only when non-empty, so
     * the rename event, which carries a null URL, leaves the avatar untouched.
     */
    @Subscribe
    public void onGroupUpdateEvent(GroupUpdateEvent groupUpdateEvent) {
        if (!TextUtils.isEmpty(groupUpdateEvent.getGroupUrl())) {
            Utils.getUtils().loadFullImage(activity, groupUpdateEvent.getGroupUrl(), ivGroupImg);
        }
        if (!TextUtils.isEmpty(groupUpdateEvent.getGroupName())) {
            edtGroupName.setText(groupUpdateEvent.getGroupName());
            tvGroupName.setText(groupUpdateEvent.getGroupName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_setting, container, false);
        intializing(view);
        activity = getActivity();

        // Emptied before the adapter is built, so a recreated view does not show the previous
        // member list before the presenter refills it.
        contacts.clear();
        groupMemberListAdapter = new GroupMemberListAdapter(activity, contacts);
        groupMemberListAdapter.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rvGroupMembers.setLayoutManager(layoutManager);
        rvGroupMembers.setAdapter(groupMemberListAdapter);

        // A recreated view always starts with the toggle in display mode, ready for the first tap
        // to open the edit box.
        isEditName = false;
        return view;
    }

    /**
     * Binds every view and routes the clickable ones to onClick; the name label and edit box get
     * no listener of their own.
     */
    private void intializing(View view) {
        edtGroupName = view.findViewById(R.id.edt_Group_name);
        ivEditGroupName = view.findViewById(R.id.iv_edit_group_name);
        ivBack = view.findViewById(R.id.iv_back_group_chat);
        ivGroupImg = view.findViewById(R.id.imageViewGroupAvatar);
        tvMediaCount = view.findViewById(R.id.tv_media_count);
        ivMediaForward = view.findViewById(R.id.iv_media_forward);
        tvMemberCount = view.findViewById(R.id.textViewMemberCount);
        llAddMember = view.findViewById(R.id.ll_add_new_group_member);
        searchGroupMembers = view.findViewById(R.id.search_group_members);
        rvGroupMembers = view.findViewById(R.id.rv_group_members);
        tvLeaveGroup = view.findViewById(R.id.tv_leave_group);
        tvGroupCreatedAt = view.findViewById(R.id.tv_group_created_at);
        tvGroupName = view.findViewById(R.id.textViewGroupName);

        ivBack.setOnClickListener(this);

        ivMediaForward.setOnClickListener(this);
        llAddMember.setOnClickListener(this);
        searchGroupMembers.setOnClickListener(this);
        tvLeaveGroup.setOnClickListener(this);
        ivEditGroupName.setOnClickListener(this);

        ivGroupImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewGroupAvatar:
                // A tap before the group details arrive does nothing.
                if (scrambleGroup != null) {
                    Intent intent = new Intent(activity, ImageViewActivity.class);
                    // The viewer gets the avatar URL, group JID and name, with is_video set to
                    // false.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", scrambleGroup.getAvatarUrl())
                            .putExtra("groupId", scrambleGroup.getJid()).putExtra("groupName", scrambleGroup.getName())
                            .putExtra("is_video", false);
                    startActivity(intent);
                }
                break;
            case R.id.iv_back_group_chat:
                activity.onBackPressed();
                break;
            case R.id.iv_edit_group_name:
                // The second tap commits: the label is shown again with the typed text, and the
                // rename is sent out.
                if (isEditName) {
                    isEditName = false;
                    ivEditGroupName.setImageResource(R.drawable.ic_edit_icon);
                    edtGroupName.setVisibility(View.GONE);
                    tvGroupName.setVisibility(View.VISIBLE);
                    tvGroupName.setText(edtGroupName.getText().toString());
                    // A value that already holds "@" is used as is; otherwise the MUC domain is
                    // appended, so "team1" becomes "team1" followed by Globals.getMucDomain().
                    String jid = mToUsername.contains("@") ? mToUsername : mToUsername + Globals.getMucDomain();
                    AppController.getInstance().changeGroupName(jid, edtGroupName.getText().toString());
                    Utils.hideKeyboard(getActivity(), edtGroupName);
                    // This fragment is subscribed too, so onGroupUpdateEvent gets this event and
                    // sets both name views again; the null URL is skipped there.
                    EventBus.getDefault().post(new GroupUpdateEvent(edtGroupName.getText().toString(), null));
                    if (getActivity() != null) {
                        // The broadcast carries the new name under the key "groupName" to any
                        // receiver of this action.
                        getActivity().sendBroadcast(new Intent("zalvovo.xmpp.group.update")
                                .putExtra("groupName", edtGroupName.getText().toString()));
                    }
                } else {
                    // Entering edit mode seeds the edit box with the current label and swaps the
                    // icon to a tick.
                    isEditName = true;
                    ivEditGroupName.setImageResource(R.drawable.ic_tick);
                    tvGroupName.setVisibility(View.GONE);
                    edtGroupName.setVisibility(View.VISIBLE);
                    edtGroupName.setText(tvGroupName.getText().toString());
                }
                break;
            case R.id.iv_media_forward:
                // Compares the displayed count text, so the media screen opens only when that text
                // is anything other than "0".
                if (!tvMediaCount.getText().toString().equals("0")) {
                    openGroupMediaFragment(scrambleGroup.getJid(), scrambleGroup.getName(), scrambleGroup.getAvatarUrl());
                }
                break;
            case R.id.ll_add_new_group_member:
                addMember();
                break;
            case R.id.tv_leave_group:
                leaveGroup();
                break;
        }
    }

    @Override
    public void setGroupDetails(ScrambleGroup group) {
        this.scrambleGroup = group;
        groupMemberListAdapter.setGroupId(this.scrambleGroup.getJid());
        tvGroupName.setText(group.getName());
        if (!TextUtils.isEmpty(group.getAvatarUrl())) {
            Utils.getUtils().loadFullImage(activity, group.getAvatarUrl(), ivGroupImg);
        }
        if (group.getCreatedDate() != null) {
            tvGroupCreatedAt.setText(MessageFormat.format("Created: {0}", DateFormatter.getCreatedTime(group.getCreatedDate())));
        }
    }

    @Override
    public void setMemberCount(int count) {
        // MessageFormat formats the int with locale grouping, so 1200 shows as "1,200" in an
        // English locale.
        tvMemberCount.setText(MessageFormat.format("{0}", count));
    }

    @Override
    public void setAdmin(boolean isGroupAdmin, String jidWithoutDomain) {
        this.isGroupAdmin = isGroupAdmin;
        llAddMember.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
        final String[] name = new String[1];
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        if (user.getUid().equals(StringHelper.removeDomain(jidWithoutDomain))) {
            name[0] = user.getName();
            if (scrambleGroup != null && scrambleGroup.getCreatedDate() != null) {
                tvGroupCreatedAt.setText(MessageFormat.format("Created by {0}, {1}", name[0],
                        DateFormatter.getCreatedTime(scrambleGroup.getCreatedDate())));
            }
        } else {
            // The observer is bound to the fragment's lifecycle and replaces any observer from an
            // earlier call.
            replaceCreatorNameData(AppController.getInstance().getNameByJid(jidWithoutDomain)).observe(this, user1 -> {
                if (user1 != null) {
                    name[0] = user1.getName();
                    if (scrambleGroup != null && scrambleGroup.getCreatedDate() != null) {
                        tvGroupCreatedAt.setText(MessageFormat.format("Created by {0}, {1}", name[0],
                                DateFormatter.getCreatedTime(scrambleGroup.getCreatedDate())));
                    }
                }
            });
        }
    }

    /**
     * Detaches this fragment's observers from the previous LiveData, so repeated setAdmin calls
     * leave only one observer writing the creator line. It returns its argument so the caller can
     * chain observe.
     */
    private <T> LiveData<T> replaceCreatorNameData(LiveData<T> data) {
        if (creatorNameData != null) {
            creatorNameData.removeObservers(this);
        }
        creatorNameData = data;
        return data;
    }

    @Override
    public void getGroupMediaMessages(LiveData<List<ScrambleGroupMessage>> mediaMessage) {
        if (mediaMessageData != null) {
            mediaMessageData.removeObservers(this);
        }
        mediaMessageData = mediaMessage;
        mediaMessage.observe(this, data -> {
            if (data != null) {
                tvMediaCount.setText(String.valueOf(data.size()));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(final Contactable contactable, View view) {
        final ScrambleUser user = AppController.getInstance().getScrambleUser();
        boolean isAdmin = (user.getUid() + Globals.getDomain()).equals(contactable.getJid());
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.inflate(R.menu.group_options_menu);
        // Items are taken by position, so the menu resource must list the message item first and
        // the remove item second.
        MenuItem msgMenu = popupMenu.getMenu().getItem(0);
        msgMenu.setTitle("Message " + contactable.getName());
        msgMenu.setVisible(!isAdmin);

        MenuItem removeMenu = popupMenu.getMenu().getItem(1);
        // An empty or null name gives the title "Remove ".
        removeMenu.setTitle("Remove " + (!TextUtils.isEmpty(contactable.getName()) ? contactable.getName() : ""));
        // Remove is shown only on other members' rows, and only when this user is a group admin.
        removeMenu.setVisible(!isAdmin && this.isGroupAdmin);

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_message:
                    Bundle bundle = new Bundle();
                    bundle.putString("ContactName", contactable.getName());
                    // The target JID is passed with its domain stripped, and the sender is the
                    // current user's uid.
                    bundle.putString("JabberIdToString", StringHelper.removeDomain(contactable.getJid()));
                    bundle.putString("ContactNameString", contactable.getName());
                    bundle.putString("JabberIdFromString", user.getUid());
                    bundle.putString("ContactAvatar", contactable.getAvatarUrl());
                    openChatFragment(bundle);
                    break;
                case R.id.menu_remove:
                    String jid = contactable.getJid();
                    // Removes the occupant by the group JID and the member's full JID, as given by
                    // the contactable.
                    AppController.getInstance().removeMUCOccupant(scrambleGroup.getJid(), jid);
                    break;
                default:
                    break;
            }
            return false;
        });
        popupMenu.setGravity(Gravity.END);
        popupMenu.show();
    }

    /**
     * Replaces the start_container content and adds a "chat" back stack entry, so Back returns to
     * these settings.
     */
    private void openChatFragment(Bundle bundle) {
        Fragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.start_container, fragment, "chat");
        transaction.addToBackStack("chat");
        transaction.commit();
    }
}
