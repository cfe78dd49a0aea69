/*
 * Lets the user pick contacts, either for a new group or to add to an existing one. The shared
 * lists, the isAlreadyAGroup flag and both adapters live in NewGroupPresenter; this class
 * registers itself as that presenter's listener. The full contact list sits in a vertical
 * RecyclerView, and the current selection in a horizontal strip that is rebuilt after each change.
 * Tapping a contact toggles it in selectedContact, and cancelling it in the strip removes it and
 * resyncs the list's selected ids. The next button either calls updateNewContacts or hands the
 * selection to AddGroupTitleFragment.
 */
package com.ixmelor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.ixmelor.Presenter.NewGroupPresenter;
import com.ixmelor.R;
import com.ixmelor.adapters.ContactListAdapter;
import com.ixmelor.adapters.NewGroupAdapter;
import com.ixmelor.listeners.NewGroupListener;

import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.core.Contactable;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.utils.MiscUtils;

public class NewGroupFragment extends NewGroupPresenter implements ContactListAdapter.OnContactItemClickListener, NewGroupAdapter.NewGroupAdapterOnClickListener, NewGroupListener {
    RecyclerView rvContactList,rvSelectedUser;
    FloatingActionButton fabNext;
    ImageView ivBack,searchContacts;
    SearchView searchView;
    Toolbar newGroupToolbar;
    private Activity activity=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered in onCreate so that callbacks from the presenter, such as
        // populateRecyclerNewGroup, reach this fragment.
        setNewGroupListener(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_new_group,container,false);
        ivBack=view.findViewById(R.id.iv_back_contact);
        searchContacts=view.findViewById(R.id.search_contacts);
        searchView=view.findViewById(R.id.search_view);
        fabNext=view.findViewById(R.id.fab_next);
        newGroupToolbar=view.findViewById(R.id.toolbar_new_group);
        rvContactList=view.findViewById(R.id.rv_contact_list);
        rvSelectedUser=view.findViewById(R.id.rv_selected_users);
        activity=getActivity();
        // contacts is emptied each time the view is created, so a recreated view starts with an
        // empty list before the adapter is built on it.
        contacts.clear();
        contactListAdapter = new ContactListAdapter(activity,contacts, true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rvContactList.setLayoutManager(linearLayoutManager);
        rvContactList.setAdapter(contactListAdapter);
        contactListAdapter.setOnClickListener(this);
        // Back is delegated to the activity, which pops the back stack.
        ivBack.setOnClickListener((view1 -> {


            getActivity().onBackPressed();

        }));
        fabNext.setOnClickListener((view1 -> {
            // A new group needs at least two members. For an existing group, whose members that are
            // contacts come preselected, one selected contact is enough. With fewer selected, only
            // a toast is shown.
            if (selectedContact.size()<(isAlreadyAGroup?1:2)){

                Toast.makeText(getActivity(), R.string.select_at_least_2, Toast.LENGTH_SHORT).show();

            }
            else if (isAlreadyAGroup){

                updateNewContacts();
            }

            else{
                Bundle addGroupTitleFragmentBundle = new Bundle();
                // The selection goes to MiscUtils.toStringArray and is passed under the key
                // "selectedUserList".
                addGroupTitleFragmentBundle.putCharSequenceArray("selectedUserList",MiscUtils.toStringArray(selectedContact));
                AddGroupTitleFragment fragment = new AddGroupTitleFragment();
                fragment.setArguments(addGroupTitleFragmentBundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.start_container,fragment,"addgrouptitle");
                // Recording the change as "newgroup" lets Back return to this selection with
                // selectedContact still in the presenter.
                transaction.addToBackStack("newgroup");
                transaction.commit();

            }
        }));

        searchContacts.setOnClickListener((view1 -> {

            // Search swaps the toolbar for the SearchView. setIconified(false) opens it expanded.
            newGroupToolbar.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setQueryHint(getString(R.string.search));
            searchView.setIconified(false);
            searchView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }));
        searchView.setOnCloseListener(() -> {
            // Closing restores the toolbar. Returning false lets the SearchView also run its
            // default close handling.
            searchView.setVisibility(View.GONE);
            newGroupToolbar.setVisibility(View.VISIBLE);
            return false;
        });

        return view;
    }

    /**
     * Toggles a contact. Membership is tested with contains and remove, so it depends on
     * ScrambleContact equality. Either way the selected strip is rebuilt.
     */
    @Override
    public void onItemClick(int position) {
        if (selectedContact.contains(contacts.get(position))){
            selectedContact.remove(contacts.get(position));
            populateRecyclerNewGroup(selectedContact);
        }else{
            selectedContact.add(contacts.get(position));
            populateRecyclerNewGroup(selectedContact);
        }
    }


    @Override
    public void populateRecyclerNewGroup(List<ScrambleContact> list) {
        // A new adapter and horizontal layout manager are created on every call, instead of the
        // existing strip adapter being updated.
        newGroupAdapter =new NewGroupAdapter(getActivity(),list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSelectedUser.setLayoutManager(layoutManager);
        rvSelectedUser.setAdapter(newGroupAdapter);
        newGroupAdapter.setOnClickListener(this);
    }

    @Override
    public void onCancelClick(int position) {
        if (selectedContact.contains(selectedContact.get(position))){
            // selectedIds is rebuilt from the contacts that remain. For example, with selection
            // [A, B, C], cancelling position 1 removes B and leaves the ids [A, C], so the list
            // adapter redraws B as unselected.
            selectedIds=new ArrayList<>();
            selectedContact.remove(selectedContact.get(position));
            for(Contactable con:selectedContact){
                selectedIds.add(con.getId());
            }
            contactListAdapter.setSelectedIds(selectedIds);
            contactListAdapter.notifyDataSetChanged();
            populateRecyclerNewGroup(selectedContact);
        }
    }
}
