package com.ixmelor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelor.R;

public class IntializingFragment extends Fragment {

    private Runnable openHome;
    private boolean homeDue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intializing, container, false);
        // After 3000 ms this replaces itself with HomeFragment. The whole back stack is popped
        // first so Back cannot return here, and nothing happens if the activity is gone or
        // finishing. Once the state is saved (the app in the background) the change waits for
        // onResume. Later lookups must use the tag "login".
        openHome = () -> {
            if (isStateSaved()) {
                homeDue = true;
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                FragmentManager fragManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new HomeFragment();
                FragmentTransaction transaction = fragManager.beginTransaction();
                fragManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.replace(R.id.start_container, fragment, "login");
                transaction.commit();
            }
        };
        new Handler().postDelayed(openHome, 3000);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (homeDue) {
            homeDue = false;
            openHome.run();
        }
    }
}
