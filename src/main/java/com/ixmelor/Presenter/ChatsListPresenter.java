/*
 * Shows one-to-one chats and groups as one list, newest message first. Two observers registered in
 * onViewCreated each replace their own source list and then rebuild merged and searchList. The
 * rebuild refreshes chatListAdapter, so it must be created before either callback fires. A click
 * opens a chat or group screen in start_container, with arguments under the keys ChatPresenter
 * reads in onCreate.
 */
package com.ixmelor.Presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.adapters.ChatListAdapter;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.GroupChatFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroup;

public class ChatsListPresenter extends BaseFragment {

    /**
     * Must be set before any item is clicked, because its fragment manager runs the navigation.
     */
    protected FragmentActivity activity;

    /**
     * Each source list is replaced wholesale by its observer, so an update from one source keeps
     * the other's last list.
     */
    private List<Contactable> chatLists = new ArrayList<>();
    private List<Contactable> groupsLists = new ArrayList<>();
    protected List<Contactable> merged = new ArrayList<>();
    /**
     * A copy of merged that is rebuilt on every update, which resets anything done to it in
     * between.
     */
    protected List<Contactable> searchList = new ArrayList<>();

    protected ChatListAdapter chatListAdapter;

    // Newest message first; entries without a message date go to the top
    private Comparator<Contactable> dateOrderComparator = (o1, o2) -> {
        // Example: o1 at time 200 and o2 at time 100 give a negative result, so o1, the newer one,
        // sorts first.
        if (o1.getMessageDate() != null && o2.getMessageDate() != null)
            return o2.getMessageDate().compareTo(o1.getMessageDate());
        else {
            if (o1.getMessageDate() == null && o2.getMessageDate() == null)
                return 0;
            else if (o1.getMessageDate() == null)
                return -1;
            else
                return 1;
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null delivery is ignored, so the previous contacts stay in place.
        AppController.getInstance().registerAllChattedScrambleUsers(this, contacts -> {
            if (contacts != null) {
                chatLists.clear();
                chatLists.addAll(contacts);
                mergedList();
            }
        });

        AppController.getInstance().registerGroupObserver(this, groups -> {
            if (groups != null) {
                groupsLists.clear();
                groupsLists.addAll(groups);
                mergedList();
            }
        });
    }

    /**
     * Contacts are added before groups, and Collections.sort is stable, so entries with equal
     * dates keep contacts ahead of groups.
     */
    private void mergedList() {
        merged.clear();
        merged.addAll(chatLists);
        merged.addAll(groupsLists);
        Collections.sort(merged, dateOrderComparator);

        searchList.clear();
        searchList.addAll(merged);

        chatListAdapter.notifyDataSetChanged();
    }

    /**
     * Anything that is not a ScrambleContact is cast to ScrambleGroup, so any other Contactable
     * type would throw ClassCastException.
     */
    protected void onItemClicked(Contactable contactable) {
        if (contactable instanceof ScrambleContact) {
            onChatItemClicked((ScrambleContact) contactable);
        } else {
            onGroupChatItemClicked((ScrambleGroup) contactable);
        }
    }

    private void onChatItemClicked(ScrambleContact contact) {
        ChatFragment chatFragment = new ChatFragment();
        AppController appController = AppController.getInstance();
        Bundle bundle = new Bundle();

        // These keys match what ChatPresenter.onCreate reads for the peer id, display name and own
        // id.
        bundle.putString("ContactName", contact.getName());
        bundle.putString("JabberIdToString", contact.getUid());
        bundle.putString("ContactNameString", contact.getName());
        bundle.putString("JabberIdFromString", appController.getScrambleUser().getUid());
        bundle.putString("ContactAvatar", contact.getAvatarUrl());

        chatFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.start_container, chatFragment, "chat");
        // The back-stack name "chat" is the one ChatPresenter.onDelete pops to.
        fragmentTransaction.addToBackStack("chat");
        fragmentTransaction.commit();
    }

    private void onGroupChatItemClicked(ScrambleGroup group) {
        GroupChatFragment chatFragment = new GroupChatFragment();
        AppController appController = AppController.getInstance();
        Bundle bundle = new Bundle();

        bundle.putString("GroupName", group.getName());
        bundle.putString("ContactNameString", group.getName());
        bundle.putString("JabberIdToString", group.getUid());
        bundle.putString("JabberIdFromString", appController.getScrambleUser().getUid());
        bundle.putString("ContactAvatar", group.getAvatarUrl());

        chatFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.start_container, chatFragment, "chat");
        // The group screen's back-stack entry is named "home", not "chat".
        fragmentTransaction.addToBackStack("home");
        fragmentTransaction.commit();
    }
}
