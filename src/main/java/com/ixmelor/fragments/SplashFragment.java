/*
 * Shows the splash layout and calls the inherited nextFragment while the view is being built,
 * before the inflated layout is returned, so the next step starts as soon as the splash view
 * exists.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmelor.Presenter.SplashPresenter;
import com.ixmelor.R;

public class SplashFragment extends SplashPresenter {

    public SplashFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        nextFragment();
        return view;

    }

}
