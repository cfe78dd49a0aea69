/*
 * Base activity that registers with EventBus from onCreate to onDestroy and reports foreground and
 * background changes to ScrambleApplication in onResume and onPause. It also offers subclasses a
 * blocking progress dialog, a connectivity check, and an upload of the stored FCM token for the
 * current user.
 */
package com.ixmelor.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.BaseResponse;
import com.ixmelor.busEvents.SearchItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.ScrambleUser;

/**
 * Suppresses the lint warning for an Activity subclass that is not declared in the manifest.
 */
@SuppressLint("Registered")

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the dialog most recently created by showLoading; hide() dismisses only that one, and
     * it is null until showLoading has run.
     */
    ProgressDialog progress;
    public boolean isVideoCallRunning = false;
    private String TAG = BaseActivity.class.getCanonicalName();

    protected void showLoading() {

        progress = new ProgressDialog(this);
        progress.setTitle(AppController.getInstance().getString(R.string.loading));
        progress.setMessage(AppController.getInstance().getString(R.string.please_wait));
        // Back presses cannot dismiss the dialog, so only hide() closes it.
        progress.setCancelable(false);
        progress.show();
    }

    protected void hide() {
        progress.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the unregister in onDestroy. EventBus rejects registering a class
        // that has no @Subscribe method, which onSearch supplies.
        EventBus.getDefault().register(this);

    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the connectivity
     * service or its network list is unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos == null)
                return false;

            for (NetworkInfo ni : netInfos) {
                if (ni.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
                    return true;
            }
        }

        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity destroyed resets the app-wide call-running flag.
        AppController.getInstance().setCallRunning(false);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Intentionally empty; subclasses can override it to react to SearchItem events.
     */
    @Subscribe
    public void onSearch(SearchItem mSearchItem) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with notifyInactive in onPause so the application can tell whether any activity
        // is in the foreground.
        ScrambleApplication.getInstance().notifyActive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScrambleApplication.getInstance().notifyInactive();
    }


    /**
     * Sends a request only when a stored user with a non-empty uid exists and a non-empty
     * "fcm_token" is in the default SharedPreferences; otherwise it does nothing. The outcome is
     * only logged.
     */
    public void sendToken() {
        ApiInterface apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        ScrambleUser mUser = AppController.getInstance().getScrambleUser();
        if (mUser != null && !TextUtils.isEmpty(mUser.getUid())) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String TOKEN = preferences.getString("fcm_token", "");
            if (!TextUtils.isEmpty(TOKEN)) {
                apiInterface.sendTokenToServer(mUser.getUid(), TOKEN, "1", "").enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        if (response.body() != null) {
                            Log.d(TAG, "onResponse: " + response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is logged only; no caches are released here.
        Log.d(TAG, "onTrimMemory: " + level);
    }
}
