/*
 * Base fragment for the contact list. Once its view exists, it registers with the application's
 * contact observer, passing itself as owner. Each non-null delivery is copied into allContacts,
 * the total label and the adapter. Subclasses must assign contactListAdapter and tv_total_contacts
 * before the first delivery arrives.
 */
package com.ixmelor.Presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixmelor.AppController;
import com.ixmelor.adapters.ContactListAdapter;
import com.ixmelor.fragments.BaseFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleContact;

public class ContactListPresenter extends BaseFragment {
    protected List<ScrambleContact> allContacts = new ArrayList<>();
    protected ContactListAdapter contactListAdapter;
    protected TextView tv_total_contacts;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppController) getActivity().getApplication()).registerContactObserver(this, scrambleContacts -> {
            // A null delivery is ignored, so the list shown last stays on screen.
            if (scrambleContacts != null) {
                allContacts.clear();
                allContacts.addAll(scrambleContacts);
                // For example, 12 contacts shows "12 Contacts". Passing a String stops
                // MessageFormat from adding a grouping separator, such as "1,200".
                tv_total_contacts.setText(MessageFormat.format("{0} Contacts", String.valueOf(scrambleContacts.size())));
                contactListAdapter.notifyDataSetChanged();
            }
        });
    }


}
