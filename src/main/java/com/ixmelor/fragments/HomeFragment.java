/*
 * Main screen after start-up: it holds a tabbed pager for chat and call lists, an account menu and
 * a search bar. The account menu swaps in the new-group or account-settings screen on the
 * activity's start_container and keeps this screen on the back stack. Search text is not filtered
 * here. Each change is posted on the default EventBus as a SearchItem for whichever list
 * subscribes. Tapping the search icon swaps the toolbar for the SearchView, and closing the search
 * swaps them back.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toolbar;

import com.ixmelor.R;
import com.ixmelor.activities.BaseActivity;
import com.ixmelor.adapters.ChatCallTabsAdapter;
import com.ixmelor.busEvents.SearchItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import zalvovo.xmpp.core.Contactable;

public class HomeFragment extends Fragment {

    private ArrayList<Contactable> contacts = new ArrayList<>();

    TabLayout chatCallTabs;

    Toolbar homeToolbar;

    ImageView search;

    SearchView searchView;

    ViewPager viewPager;

    ImageView accOption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        chatCallTabs = view.findViewById(R.id.sliding_tabs);
        homeToolbar = view.findViewById(R.id.home_toolbar);
        search = view.findViewById(R.id.search);
        searchView = view.findViewById(R.id.search_view);
        viewPager = view.findViewById(R.id.viewpager);
        accOption = view.findViewById(R.id.acc_options);

        // Uses the child fragment manager because the pages live inside this fragment. Tabs follow
        // the order pages are added: chats first, then calls.
        ChatCallTabsAdapter adapter = new ChatCallTabsAdapter(getChildFragmentManager());
        adapter.AddFragmnet(new ChatsListFragment(), getString(R.string.chats));
        adapter.AddFragmnet(new CallListFragment(), getString(R.string.calls));
        viewPager.setAdapter(adapter);
        chatCallTabs.setupWithViewPager(viewPager);

        accOption.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(getActivity(), accOption);
            popupMenu.getMenuInflater().inflate(R.menu.acc_options, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.new_group:
                        Bundle bundle = new Bundle();
                        // NewGroupFragment receives isAlreadyAGroup set to false.
                        bundle.putBoolean("isAlreadyAGroup", false);
                        Fragment fragment1 = new NewGroupFragment();
                        fragment1.setArguments(bundle);
                        if (getActivity() != null) {
                            FragmentManager fragManager1 = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction1 = fragManager1.beginTransaction();
                            transaction1.replace(R.id.start_container, fragment1, "newgroup");
                            // The back stack entry is named "groupsetting" while the fragment tag
                            // is "newgroup"; popping by name needs the former.
                            transaction1.addToBackStack("groupsetting");
                            transaction1.commit();
                        }
                        break;
                    case R.id.setting:
                        if (getActivity() != null) {
                            FragmentManager fragManager = getActivity().getSupportFragmentManager();
                            Fragment fragment = new AccountSettingsFragment();
                            FragmentTransaction transaction = fragManager.beginTransaction();
                            transaction.replace(R.id.start_container, fragment, "accountsetting");
                            // Named "home" on the back stack and tagged "accountsetting".
                            transaction.addToBackStack("home");
                            transaction.commit();
                        }
                        break;
                }
                // Returning true consumes every item click, including ids that match no case.
                return true;
            });
            popupMenu.show();
        });

        // The hosting activity must be a BaseActivity, or the cast throws; the null check covers
        // only a detached fragment. The token is sent each time this view is created, including
        // when it returns from the back stack.
        BaseActivity baseActivity = (BaseActivity) getActivity();

        if (baseActivity != null) {
            baseActivity.sendToken();
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each tap installs a new query listener, replacing the previous one. setIconified(false)
        // opens the field ready for typing.
        search.setOnClickListener(v -> {
            homeToolbar.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.setQueryHint(getString(R.string.search));
            searchView.setIconified(false);
            // search_src_text is the SearchView's internal text field; its text and hint are
            // recolored white to match the bar.
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.white));
            searchEditText.setHintTextColor(getResources().getColor(R.color.white));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submit is consumed and does nothing more, since results update on each
                    // keystroke.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Posts on every change, including an empty string when the field is cleared.
                    EventBus.getDefault().post(new SearchItem(newText));
                    return true;
                }
            });
        });

        // Restores the toolbar; returning false keeps the SearchView's default close handling of
        // clearing the text and collapsing.
        searchView.setOnCloseListener(() -> {
            searchView.setVisibility(View.GONE);
            homeToolbar.setVisibility(View.VISIBLE);
            return false;
        });
    }
}
