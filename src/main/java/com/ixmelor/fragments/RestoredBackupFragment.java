/*
 * Shown after a restore. Its single next button puts an IntializingFragment into start_container,
 * tagged "intializing".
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

public class RestoredBackupFragment extends Fragment {
    Button btnNext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_restored_backup,container,false);
        btnNext = view.findViewById(R.id.btn_next);

        btnNext.setOnClickListener((view1 -> {

            // Nothing is added to the back stack, so Back does not return to this screen.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            IntializingFragment fragment = new IntializingFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.start_container,fragment,"intializing");
            transaction.commit();

        }));

        return view;
    }
}
