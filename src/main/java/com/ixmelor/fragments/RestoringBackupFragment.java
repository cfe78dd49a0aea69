/*
 * Only inflates the restoring layout. All behaviour comes from RestoringBackupPresenter, whose
 * activity field is filled in onCreate.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelor.Presenter.RestoringBackupPresenter;
import com.ixmelor.R;

public class RestoringBackupFragment extends RestoringBackupPresenter {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // activity is set in onCreate, before any view exists, so presenter code can use it from
        // then on.
        activity = getActivity();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_restoring_backup,container,false);
    }
}
