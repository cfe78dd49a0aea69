/*
 * Drives the group settings screen, showing group details, media and members, and offering to
 * leave the group, add members or open the media screen. When the view is created it reads the
 * bare group name from the arguments, subscribes to the group record, hands the media LiveData to
 * the GroupSettingsListener and starts the member chain. That chain turns member jids into contact
 * records, which fill contacts for groupMemberListAdapter, and memberUpdateCount makes only the
 * newest member list take effect. The listener and the adapter must be set before the view is
 * created.
 */
package com.ixmelor.Presenter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.adapters.GroupMemberListAdapter;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.GroupMediaFragment;
import com.ixmelor.fragments.NewGroupFragment;
import com.ixmelor.listeners.GroupSettingsListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.utils.StringHelper;

public class GroupSettingPresenter extends BaseFragment {

    /**
     * Backing list of groupMemberListAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same list object.
     */
    protected ArrayList<Contactable> contacts = new ArrayList<Contactable>();
    protected GroupMemberListAdapter groupMemberListAdapter;
    protected String mToUsername;
    private GroupSettingsListener groupSettingsListener;
    /**
     * Detaches the forever-observer registered for group details; null while nothing is
     * registered.
     */
    private Runnable groupDetailRemover;
    /**
     * Generation counter for member lists; each call to updateGroupMembers takes the next value.
     */
    private int memberUpdateCount = 0;

    /**
     * observeForever is not tied to the fragment lifecycle, so a closure that removes this exact
     * observer is stored and run in onDestroyView; only one remover is held, so a second call
     * would replace the first one's.
     */
    private <T> void observeGroupDetail(LiveData<T> data, Observer<T> observer) {
        data.observeForever(observer);
        groupDetailRemover = () -> data.removeObserver(observer);
    }

    @Override
    public void onDestroyView() {
        if (groupDetailRemover != null) {
            groupDetailRemover.run();
            groupDetailRemover = null;
        }
        super.onDestroyView();
    }

    public GroupSettingsListener getGroupSettingsListener() {
        return groupSettingsListener;
    }

    public void setGroupSettingsListener(GroupSettingsListener groupSettingsListener) {
        this.groupSettingsListener = groupSettingsListener;
    }

    public void setUserAdmin(boolean admin, String jid) {
        getGroupSettingsListener().setAdmin(admin, jid);
    }

    protected LiveData<List<ScrambleGroupMember>> getGroupMembers() {
        // mToUsername holds the bare group name, so the MUC domain is appended to form the group's
        // full address.
        String groupUserName = mToUsername + Globals.getMucDomain();
        return AppController.getInstance().getGroupMembers(groupUserName);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must be present and carry JabberIdToString; the bare name read here is
        // reused by every later lookup and action.
        mToUsername = bundle.getString("JabberIdToString");
        observeGroupDetail(AppController.getInstance().getGroupDetailByJid(mToUsername +
                Globals.getMucDomain()), group -> {
            if (group != null) {
                // show detail
                getGroupSettingsListener().setGroupDetails(group);
            }
        });


        LiveData<List<ScrambleGroupMessage>> mediaMsgs = AppController.getInstance().getAllMediaMessages
                (mToUsername + Globals.getMucDomain());
        getGroupSettingsListener().getGroupMediaMessages(mediaMsgs);
        showMembers();
    }

    private void showMembers() {
        String userId = AppController.getInstance().getScrambleUser().getUid();
        String ownJid = userId + Globals.getDomain();

        AppController.getInstance().registerGroupMemberObserver(this, mToUsername,
                scrambleGroupMembers -> {
                    // Duplicates are removed and re-added, so each bare jid appears once, at its
                    // last position: members a@d, b@d, a@d give [b, a] and a count of 2.
                    List<String> memberJid = new ArrayList<>();
                    if (scrambleGroupMembers != null) {
                        for (ScrambleGroupMember groupMember : scrambleGroupMembers) {
                            String jid = StringHelper.removeDomain(groupMember.getMemberJid());
                            if (memberJid.contains(jid)) {
                                memberJid.remove(jid);
                            }
                            memberJid.add(jid);
                            // For each member of type 0 the listener gets that jid and whether it
                            // equals the user's own full jid, built from the uid plus the domain.
                            if (groupMember.getMemberType() == 0) {
                                setUserAdmin(groupMember.getMemberJid().equals(ownJid),
                                        groupMember.getMemberJid());
                            }
                        }
                        getGroupSettingsListener().setMemberCount(memberJid.size());
                    }
                    // A null member list still reaches this call, with an empty jid list, while
                    // the member count is left as it was.
                    updateGroupMembers(memberJid);
                }
        );
    }

    private void updateGroupMembers(List<String> memberJid) {
        // Example: two member emissions take tokens 1 and 2; when contacts for the first list
        // arrive later, 1 differs from the counter's 2 and that callback returns.
        int memberUpdate = ++memberUpdateCount;
        AppController.getInstance().registerGroupAddedContactObserver(this, memberJid,
                contactList -> {
                    // Observers of earlier member lists stay registered; only the latest one
                    // fills the list.
                    if (memberUpdate != memberUpdateCount) {
                        return;
                    }
                    if (contactList != null) {
                        // Cleared before refilling so each accepted emission replaces the shown
                        // members.
                        contacts.clear();
                        contacts.addAll(contactList);
                        groupMemberListAdapter.notifyDataSetChanged();
                        // Afterwards memberJid keeps only the uids whose contact has an empty
                        // name.
                        for (ScrambleContact contact : contactList) {
                            if (!contact.getName().isEmpty()) {
                                memberJid.remove(contact.getUid());
                            }
                        }
                    }
                });
    }

    protected void leaveGroup() {
        showLoading();
        // A false status leaves this screen in place; hide runs in both cases.
        AppController.getInstance().leaveGroup(mToUsername, status -> {
            if (status) {
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                // Pops the groupchat entry and everything above it, then the home entry the same
                // way; both pops are queued on the fragment manager.
                fragmentManager.popBackStack("groupchat", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.popBackStack("home",
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            hide();
        });
    }

    protected void addContactApiCall(String userId) {
        // Now Create add contact api call
        ApiInterface apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        Call<NewUserModel> call = apiInterface.getUserProfile(userId);
        call.enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(Call<NewUserModel> call, Response<NewUserModel> response) {

                NewUserModel model = response.body();
                // An empty body ends the call with no change.
                if (model == null) {
                    return;
                }
                int username = model.username;
                String phone = model.email;
                String name = model.fullName;
                String status = model.statusMsg;
                String sessionId = model.sessionId;

                // A username of 0 adds no contact; otherwise the numeric username becomes the
                // contact id, the email field goes in the phone position, and showMembers
                // registers a fresh member observer to pick up the new contact.
                if (username != 0) {
                    String userId = String.valueOf(username);
                    AppController.getInstance().addContact(
                            phone, userId, name, model.avatar, false
                    );
                    showMembers();
                }

            }

            @Override
            public void onFailure(Call<NewUserModel> call, Throwable t) {
                call.cancel();
            }
        });

    }

    protected void addMember() {
        Bundle bundle = new Bundle();
        // NewGroupPresenter reads isAlreadyAGroup and groupId in onCreate to edit this group's
        // members instead of building a new group.
        bundle.putBoolean("isAlreadyAGroup", true);
        bundle.putString("groupId", mToUsername);
        NewGroupFragment fragment = new NewGroupFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.start_container, fragment, "newgroup");
        // The back-stack entry named GroupSetting lets back return to this settings screen.
        transaction.addToBackStack("GroupSetting");
        transaction.commit();
    }

    protected void openGroupMediaFragment(String groupName, String creator, String phone) {
        FragmentManager activityFragmentManager = getActivity()
                .getSupportFragmentManager();
        GroupMediaFragment fragment = GroupMediaFragment.newInstance(
                groupName, creator, phone, true);
        FragmentTransaction transaction = activityFragmentManager.beginTransaction();
        transaction.replace(R.id.start_container, fragment, "GroupMedia");
        transaction.addToBackStack("GroupSetting");
        transaction.commit();
    }
}
