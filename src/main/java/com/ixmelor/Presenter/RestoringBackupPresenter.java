/*
 * Starts a backup restore as soon as the view exists and moves to RestoredBackupFragment when it
 * ends. The stored backup frequency picks a start time, and the restore runs through AppController
 * with this fragment as its RestoreListener. Either outcome closes the loading indicator and swaps
 * screens on the UI thread. activity must be non-null before the view is created, since the
 * preference lookup and the screen swap both use it.
 */
package com.ixmelor.Presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.RestoredBackupFragment;
import com.ixmelor.utils.Prefs;

import java.util.Date;

import zalvovo.xmpp.interfaces.RestoreListener;

public class RestoringBackupPresenter extends BaseFragment implements RestoreListener {

    protected FragmentActivity activity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Prefs prefs = Prefs.getPrefs(activity);
        Date lastBackUp;
        // Values 1 to 5 move the start time back by one hour, 8 hours, 24 hours, 7 days and 30
        // days; any other value uses the current time.
        switch (prefs.getBackUpFrequency()) {
            case 1:
                lastBackUp = new Date(System.currentTimeMillis() - 3600 * 1000);
                break;
            case 2:
                lastBackUp = new Date(System.currentTimeMillis() - 3600 * 1000 * 8);
                break;
            case 3:
                lastBackUp = new Date(System.currentTimeMillis() - 3600 * 1000 * 24);
                break;
            case 4:
                lastBackUp = new Date(System.currentTimeMillis() - 3600 * 1000 * 24 * 7);
                break;
            case 5:
                // 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647, so the
                // product is computed as long; the 7-day value of 604,800,000 still fits an int.
                lastBackUp = new Date(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
                break;
            default:
                lastBackUp = new Date();
                break;
        }
        showLoading();
        AppController.getInstance().restoreBackup(lastBackUp, this);
    }


    @Override
    public void backupRestored() {
        // Posting to the UI thread lets this callback run from any thread before it touches views
        // and fragments; no back-stack entry is kept.
        activity.runOnUiThread(() -> {
            hide();
            FragmentManager activityFragmentManager = activity
                    .getSupportFragmentManager();
            RestoredBackupFragment fragment = new RestoredBackupFragment();
            FragmentTransaction transaction = activityFragmentManager.beginTransaction();
            transaction.replace(R.id.start_container, fragment, "restoredbackup");
            transaction.commit();
        });

    }

    @Override
    public void backupRestoreFailed() {
        // A failed restore goes on to the same screen as a finished one.
        backupRestored();
    }
}
