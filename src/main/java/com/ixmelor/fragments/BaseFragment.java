/*
 * Base for fragments that block the screen with a progress dialog, shown by showLoading and
 * dismissed by hide.
 */
package com.ixmelor.fragments;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.ixmelor.AppController;
import com.ixmelor.R;

public class  BaseFragment extends Fragment {
    ProgressDialog progress;



    /**
     * Each call replaces progress with a new non-cancelable dialog.
     */
    protected void showLoading() {
        progress = new ProgressDialog(getContext());

        progress.setTitle(AppController.getInstance().getString(R.string.loading));
        progress.setMessage(AppController.getInstance().getString(R.string.please_wait));
        progress.setCancelable(false);




        progress.show();
    }

    /**
     * Closes only the most recent dialog, and showLoading must have run first.
     */
    protected void hide(){
        progress.dismiss();
    }




}
