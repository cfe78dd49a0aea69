/*
 * Backs the contact picker for creating a group or adding members to an existing one. In add mode
 * it chains three observers: group members to their contacts, those contacts into the selection,
 * then the contacts outside the group, which are appended after the members in contacts. Otherwise
 * it lists all contacts. selectedIds records the members already in the group, so
 * updateNewContacts sends only the contacts chosen since. The listener and contactListAdapter must
 * be set before these observers first emit.
 */
package com.ixmelor.Presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixmelor.AppController;
import com.ixmelor.adapters.ContactListAdapter;
import com.ixmelor.adapters.NewGroupAdapter;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.listeners.NewGroupListener;

import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.utils.MiscUtils;

public class NewGroupPresenter extends BaseFragment {

    protected boolean isAlreadyAGroup;
    protected String groupId;
    protected List<ScrambleContact> contacts = new ArrayList<ScrambleContact>();
    /**
     * Contacts currently chosen for the group; in add mode it starts as the existing members.
     */
    protected ArrayList<ScrambleContact> selectedContact = new ArrayList<ScrambleContact>();
    /**
     * Ids of contacts already in the group, used to mark them in contactListAdapter and to skip
     * them when adding.
     */
    protected List<Long> selectedIds = new ArrayList<Long>();

    protected ContactListAdapter contactListAdapter;
    protected NewGroupAdapter newGroupAdapter;
    private NewGroupListener newGroupListener;


    public NewGroupListener getNewGroupListener() {
        return newGroupListener;
    }

    public void setNewGroupListener(NewGroupListener newGroupListener) {
        this.newGroupListener = newGroupListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.selectedContact = new ArrayList<ScrambleContact>();
        // Without arguments, or when isAlreadyAGroup is false, the screen lists all contacts;
        // GroupSettingPresenter.addMember sets the flag and the group id.
        if (bundle != null) {
            this.isAlreadyAGroup = bundle.getBoolean("isAlreadyAGroup");
            if (isAlreadyAGroup) {
                this.groupId = bundle.getString("groupId");
                showMembers();
            } else {
                updateAllContacts();
            }
        } else {
            updateAllContacts();
        }
    }

    private void showMembers() {
        AppController.getInstance().registerGroupMemberObserver(this, groupId,
                scrambleGroupMembers -> {
                    List<String> memberJid = new ArrayList<>();
                    String jid;
                    for (ScrambleGroupMember groupMember : scrambleGroupMembers) {
                        jid = groupMember.getMemberJid();

                        // Keeps the part before '@', so alice@host becomes alice; every member jid
                        // must contain '@', because an indexOf of -1 makes substring throw, and
                        // the member list must be non-null.
                        memberJid.add(jid.substring(0, jid.indexOf('@')));

                    }

                    updateGroupMembers(memberJid);
                });
    }

    private void updateGroupMembers(List<String> memberJid) {
        ((AppController) getActivity().getApplication()).registerGroupAddedContactObserver
                (this, memberJid, contactList -> {
                    if (contactList != null) {
                        // Existing members become the initial selection and the first entries in
                        // contacts.
                        selectedContact.clear();
                        selectedContact.addAll(contactList);
                        // Replaces the list, so repeated emissions do not accumulate entries
                        // in contacts.
                        contacts.clear();
                        contacts.addAll(contactList);
                        contactListAdapter.notifyDataSetChanged();
                        getNewGroupListener().populateRecyclerNewGroup(selectedContact);
                        updateNoteAddedContacts();
                    }
                });
    }

    private void updateNoteAddedContacts() {
        // The uids exclude current members from the next query, and their ids become the
        // preselected ids.
        List<String> uids = new ArrayList<>();
        for (ScrambleContact contact : selectedContact) {
            uids.add(contact.getUid());
            selectedIds.add(contact.getId());
        }

        ((AppController) getActivity().getApplication()).registerAllContactsNotInGroupObserver(this, uids, contactList -> {
            if (contactList != null) {
                // Appended rather than replaced, so non-members follow the members placed by
                // updateGroupMembers.
                contacts.addAll(contactList);
                contactListAdapter.setSelectedIds(selectedIds);
                contactListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateAllContacts() {
        ((AppController) getActivity().getApplication()).registerContactObserver(this,
                contactList -> {
                    if (contactList != null) {
                        contacts.clear();
                        contacts.addAll(contactList);
                        contactListAdapter.notifyDataSetChanged();
                    }
                });
    }


    protected void updateNewContacts() {
        List<Long> ids = new ArrayList<Long>();
        for (ScrambleContact contact : selectedContact) {
            // Example: selectedIds 3 and 5 with selected contacts 3, 5 and 8 give ids [8], so only
            // contact 8 is sent.
            if (!selectedIds.contains(contact.getId())) {
                ids.add(contact.getId());
            }
        }
        if (ids.size() > 0) {
            showLoading();

            ((AppController) getActivity().getApplication()).addMUCOccupants(groupId, MiscUtils.toLongArray(ids),
                    status -> {
                        hide();
                        getActivity().onBackPressed();
                    });
        } else {
            // With nothing new selected, no request is made and the screen just closes.
            getActivity().onBackPressed();
        }
    }
}
