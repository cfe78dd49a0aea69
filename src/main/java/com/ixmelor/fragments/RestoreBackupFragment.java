/*
 * Asks whether to restore a backup. Deny puts a HomeFragment into start_container and allow puts a
 * RestoringBackupFragment there. Neither replace is added to the back stack, so Back does not
 * return to this prompt.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixmelor.R;

public class RestoreBackupFragment extends Fragment{

    Button denyRestore, allowRestore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restore_backup,container,false);

        denyRestore = view.findViewById(R.id.btn_deny_restore);
        allowRestore = view.findViewById(R.id.btn_allow_restore);

        denyRestore.setOnClickListener((view1 -> {

            // Declining skips the restore and goes straight to the home screen, tagged "home".
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            HomeFragment fragment = new HomeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.start_container,fragment,"home");
            transaction.commit();

        }));

        allowRestore.setOnClickListener((view1 -> {

            // Accepting shows the in-progress restore screen, tagged "restoringbackup". The
            // restore work itself lives in RestoringBackupPresenter.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            RestoringBackupFragment fragment = new RestoringBackupFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.start_container,fragment,"restoringbackup");
            transaction.commit();

        }));

        return view;
    }
}
