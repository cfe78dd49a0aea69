/*
 * Launch activity that adds a SplashFragment to start_container and ensures the cache directories
 * exist once storage access is granted. onCreate adds the splash, passing along any intent extras,
 * then either creates the directories or requests storage access under request code 112; that
 * result creates them only if every permission was granted. sendToken runs on every resume.
 * Activity results with request code 53213 are forwarded to any attached ChatFragment or
 * GroupChatFragment.
 */
package com.ixmelor.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixmelor.R;
import com.ixmelor.calling.MarshMallowPermission;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.GroupChatFragment;
import com.ixmelor.fragments.SplashFragment;

import java.util.List;

import zalvovo.xmpp.helper.CacheHelper;

public class StartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initialFragment();

        // Cache directories are created right away only when storage is already allowed; otherwise
        // the permission result handles it.
        if (!MarshMallowPermission.isStorageAllowed(this))
            MarshMallowPermission.allowExternalStorageReadWrite(this, 112);
        else
            CacheHelper.createCacheDirectories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendToken();
    }

    /**
     * When the intent has extras, it queues one back-stack pop for each fragment currently listed
     * and hands the extras to the splash as arguments. For example, two listed fragments give two
     * popBackStack calls.
     */
    private void initialFragment() {
        Bundle bundle = getIntent().getExtras();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SplashFragment startFragment = new SplashFragment();
        if (bundle != null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    fragmentManager.popBackStack();
                }
            }
            startFragment.setArguments(bundle);
        }
        // Tagged "splash" so the fragment can be found by tag later.
        transaction.add(R.id.start_container, startFragment, "splash");
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code are dispatched by hand to chat fragments only; null
        // entries in the fragment list are skipped.
        if (requestCode == 53213) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    if(fragment != null && (fragment instanceof ChatFragment || fragment instanceof GroupChatFragment)){
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays false unless every result is granted, so an empty result leaves the cache
        // directories uncreated.
        boolean granted = false;
        switch (requestCode) {
            case 112:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        granted = result == PackageManager.PERMISSION_GRANTED;
                        if (!granted) break;
                    }
                }
                if (granted) {
                    CacheHelper.createCacheDirectories();
                }
                break;
        }
    }
}
