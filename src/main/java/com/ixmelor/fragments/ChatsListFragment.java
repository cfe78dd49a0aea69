/*
 * Shows the chat list supplied by ChatsListPresenter, filters it by name on SearchItem events, and
 * opens the contact list from a button. The presenter's merged list holds every entry, while
 * searchList holds the shown subset that backs the adapter. Taps go back to the presenter through
 * onItemClicked, with the entry at that position in searchList.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ixmelor.Presenter.ChatsListPresenter;
import com.ixmelor.R;
import com.ixmelor.adapters.ChatListAdapter;
import com.ixmelor.busEvents.SearchItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zalvovo.xmpp.core.Contactable;

public class ChatsListFragment extends ChatsListPresenter implements ChatListAdapter.OnItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Paired with unregister in onDestroy, so the search subscription lasts for the fragment's
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chats_list, container, false);
        // The shown list starts as a copy of all of merged; clearing first keeps a recreated view
        // from duplicating entries.
        searchList.clear();
        searchList.addAll(merged);

        chatListAdapter = new ChatListAdapter(activity, searchList);
        RecyclerView chatRv = view.findViewById(R.id.rv_chat_lsit);
        chatRv.setLayoutManager(new LinearLayoutManager(activity));
        chatRv.setAdapter(chatListAdapter);
        chatListAdapter.setOnClickListener(this);
        ImageButton contactList = view.findViewById(R.id.ib_contact_list);
        contactList.setOnClickListener(view1 -> {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ContactListFragment contactListFragment = new ContactListFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replaces whatever fills start_container with the contact list, and the back-stack
            // entry lets Back return to this screen.
            transaction.replace(R.id.start_container, contactListFragment, "contactlist");
            transaction.addToBackStack("home");
            transaction.commit();
        });
        return view;
    }

    @Override
    public void onItemClick(int position) {
        // The entry is looked up in the filtered list, because adapter positions refer to it
        // rather than to merged.
        onItemClicked(searchList.get(position));
    }

    @Subscribe
    public void onItemSearched(SearchItem searchItem) {
        searchList.clear();
        // An empty query restores every entry; otherwise the names in merged are matched
        // case-insensitively as substrings.
        if (TextUtils.isEmpty(searchItem.getString())) {
            searchList.addAll(merged);
        } else {
            for (Contactable chat : merged) {
                if (chat.getName().toLowerCase().contains(searchItem.getString().toLowerCase())) {
                    searchList.add(chat);
                }
            }
        }
        chatListAdapter.notifyDataSetChanged();
    }
}
