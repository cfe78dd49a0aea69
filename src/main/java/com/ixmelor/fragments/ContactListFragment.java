/*
 * Shows the user's contacts in a list and sends each action on the screen to another fragment.
 * onCreateView binds the views, wraps the inherited allContacts list in a ContactListAdapter, and
 * registers this class as the click listener for both the header controls and the list rows.
 * onClick switches on the tapped view's id: it either swaps the toolbar for a SearchView or
 * replaces R.id.start_container with a new fragment. onItemClick opens a chat with the tapped
 * contact, and every screen it or onClick pushes goes on the back stack.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toolbar;

import com.ixmelor.AppController;
import com.ixmelor.Presenter.ContactListPresenter;
import com.ixmelor.R;
import com.ixmelor.adapters.ContactListAdapter;

public class ContactListFragment extends ContactListPresenter implements View.OnClickListener, ContactListAdapter.OnContactItemClickListener {

    LinearLayout addNewGroup, addNewContact;
    SearchView searchView;
    ImageView searchContacts, accOption, ivBack;
    Toolbar contactsToolbar;
    RecyclerView rvContactList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);

        searchContacts = view.findViewById(R.id.search_contacts);
        searchView = view.findViewById(R.id.search_view);
        ivBack = view.findViewById(R.id.iv_back_home);
        rvContactList = view.findViewById(R.id.rv_contactlist);
        addNewGroup = view.findViewById(R.id.ll_add_new_group);
        addNewContact = view.findViewById(R.id.ll_add_new_contact);
        contactsToolbar = view.findViewById(R.id.contacts_toolbar);
        tv_total_contacts = view.findViewById(R.id.tv_total_contacts);

        rvContactList.setNestedScrollingEnabled(false);

        // The adapter is built over the same allContacts list that onItemClick indexes, so a row
        // position maps straight to a contact.
        contactListAdapter = new ContactListAdapter(getContext(), allContacts, false);
        RecyclerView.LayoutManager LLayoutManager = new LinearLayoutManager(getContext());
        rvContactList.setLayoutManager(LLayoutManager);
        rvContactList.setAdapter(contactListAdapter);
        // Without this registration, row taps never reach onItemClick.
        contactListAdapter.setOnClickListener(this);

        accOption = view.findViewById(R.id.acc_options);
        /* On Click Section */
        addNewContact.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        addNewGroup.setOnClickListener(this);
        accOption.setOnClickListener(this);
        searchContacts.setOnClickListener(this);
        /* On Click Section */
        searchView.setOnCloseListener(() -> {
            searchView.setVisibility(View.GONE);
            contactsToolbar.setVisibility(View.VISIBLE);
            return false;
        });

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_contacts:
                // setIconified(false) opens the SearchView as an editable field instead of leaving
                // only the search icon.
                contactsToolbar.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.setQueryHint("Search Contacts");
                searchView.setIconified(false);
                searchView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;
            case R.id.ll_add_new_group:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                NewGroupFragment fregm = new NewGroupFragment();
                FragmentTransaction ftNFrag = fm.beginTransaction();
                // Adding the replacement to the back stack under "contactlist" means back pops
                // NewGroupFragment and restores this list.
                ftNFrag.replace(R.id.start_container, fregm, "newgroup");
                ftNFrag.addToBackStack("contactlist");
                ftNFrag.commit();
                break;
            case R.id.ll_add_new_contact:
                FragmentManager fm1 = getActivity().getSupportFragmentManager();
                AddContactFragment fregmAddContactFragment = new AddContactFragment();
                FragmentTransaction ftAddContactFrag = fm1.beginTransaction();
                ftAddContactFrag.replace(R.id.start_container, fregmAddContactFragment, "ResetPassword");
                ftAddContactFrag.addToBackStack("contactlist");
                ftAddContactFrag.commit();
                break;
            case R.id.acc_options:
                // The popup is anchored to the account-options icon. Its new_group item opens
                // NewGroupFragment the same way the ll_add_new_group row does, and its setting
                // item opens AccountSettingsFragment, and both return here on back.
                PopupMenu popup = new PopupMenu(getActivity(), accOption);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.acc_options, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    int i = item.getItemId();
                    if (i == R.id.new_group) {
                        FragmentManager fm11 = getActivity().getSupportFragmentManager();
                        NewGroupFragment fragmentNewGroup = new NewGroupFragment();
                        FragmentTransaction ftNewGroup = fm11.beginTransaction();
                        ftNewGroup.replace(R.id.start_container, fragmentNewGroup, "newgroup");
                        ftNewGroup.addToBackStack("contactlist");
                        ftNewGroup.commit();
                    } else if (i == R.id.setting) {
                        FragmentManager fm12 = getActivity().getSupportFragmentManager();
                        AccountSettingsFragment asf = new AccountSettingsFragment();
                        FragmentTransaction fragmentTransactionAccountSetting = fm12.beginTransaction();
                        fragmentTransactionAccountSetting.replace(R.id.start_container, asf, "accountsetting");
                        fragmentTransactionAccountSetting.addToBackStack("contactlist");
                        fragmentTransactionAccountSetting.commit();
                    }
                    // Returns true for every item, so the click counts as handled even when its id
                    // matches neither branch.
                    return true;
                });
                popup.show();
                break;
            case R.id.iv_back_home:
                getActivity().onBackPressed();
                break;
        }

    }

    @Override
    public void onItemClick(int pos) {
        AppController appController = ((AppController) getActivity().getApplication());
        ChatFragment chatFragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactAvatar", allContacts.get(pos).getAvatarUrl());
        args.putString("ContactName", allContacts.get(pos).getName());
        args.putString("ContactNameString", allContacts.get(pos).getName());
        args.putString("JabberIdToString", allContacts.get(pos).getUid());
        args.putString("JabberIdFromString", appController.getScrambleUser().getUid());
        chatFragment.setArguments(args);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.start_container, chatFragment, "chat");
        ft.addToBackStack("chat");
        ft.commit();

    }
}
