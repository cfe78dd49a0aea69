/*
 * Signs a user in against the HTTP API and routes to the next screen. loginApiCall posts the
 * credentials. A verified account replaces all stored users with the new one, registers this
 * fragment as the authentication listener and fetches the profile, while an unverified one goes to
 * VerificationFragment. userAuthenticated, reached through that listener, closes the loading
 * indicator and shows RestoreBackupFragment. For a verified login the indicator shown at the start
 * stays up until userAuthenticated runs; the other response paths hide it directly.
 */
package com.ixmelor.Presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.RestoreBackupFragment;
import com.ixmelor.fragments.VerificationFragment;
import com.ixmelor.utils.Prefs;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.interfaces.AuthenticatedListener;

public class LoginPresenter extends BaseFragment implements AuthenticatedListener {

    ApiInterface apiInterface;


    protected void loginApiCall(String phone, String password) {
        // The activity is captured before the request, and the callbacks use this reference for
        // toasts and preferences.
        Activity context = getActivity();
        showLoading();

        apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        Call<NewUserModel> call = apiInterface.userLogin(phone, password);
        call.enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call,
                                   @NonNull Response<NewUserModel> response) {
                NewUserModel model = response.body();
                if (model != null) {
                    int username = model.username;
                    String status = model.statusMsg;
                    String sessionId = model.sessionId;
                    String name = model.fullName;
                    String isVerified = model.isVerified;
                    // A username of 0 is the rejection case: the server's status message is shown
                    // as a toast.
                    if (username == 0) {
                        // Hide progressbar
                        hide();
                        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                    } else {
                        // isVerified must be non-null; only the string 1 counts as verified, and
                        // that flag is stored before branching.
                        Prefs.getPrefs(context).setIsVerified(isVerified.equals("1"));
                        if (isVerified.equals("1")) {
                            // add user
                            AppController appController = AppController.getInstance();
                            // All stored users are deleted before this account is created and the
                            // listener is registered.
                            appController.deleteAllUsers();
                            appController.setAuthenticatedListener(LoginPresenter.this);
                            appController.createUser(phone, name, username + "",
                                    sessionId);
                            appController.refreshUser();
                            // The indicator is not hidden here; userAuthenticated does that.
                            getUserProfile();
                        } else {
                            // Hide progressbar
                            hide();
                            toVerification(phone, name, sessionId);
                        }
                    }
                } else {
                    // Hide progressbar
                    hide();
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                // Hide progressbar
                hide();

                // Only I/O failures, such as no connection, produce a message, and only while the
                // activity is still alive; other errors just close the indicator.
                if (t instanceof IOException) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        Toast.makeText(context, "Unable to Connect to the serve",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                call.cancel();
            }
        });
    }

    private void getUserProfile() {
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        // Runs only when a stored user with a non-empty uid exists.
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            ApiInterface apiInterface =
                    ApiClient.getRetrofitInstance().create(ApiInterface.class);
            Call<NewUserModel> call = apiInterface.getUserProfile(user.getUid());
            call.enqueue(new Callback<NewUserModel>() {
                @Override
                public void onResponse(@NonNull Call<NewUserModel> call,
                                       @NonNull Response<NewUserModel> response) {

                    NewUserModel model = response.body();
                    if (model != null) {
                        int username = model.username;
                        String name = model.fullName;
                        String avatar = model.avatar;

                        // Name and avatar are written only for a non-zero username and while the
                        // activity is alive; failed requests are ignored.
                        if (username != 0) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // add user
                                AppController appController = AppController.getInstance();
                                appController.updateUserName(user.getUid(), name);
                                appController.updateUserAvatar(user.getUid(), avatar);
                                appController.refreshUser();
                            }
                        }

                    }

                }

                @Override
                public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                }
            });
        }
    }


    @Override
    public void userAuthenticated() {
        hide();
        FragmentManager activityFragmentManager = getActivity()
                .getSupportFragmentManager();
        RestoreBackupFragment fragment = new RestoreBackupFragment();
        FragmentTransaction transaction = activityFragmentManager.beginTransaction();
        // No back-stack entry is added, so back cannot undo this replacement.
        transaction.replace(R.id.start_container, fragment, "restore");
        transaction.commit();
    }

    public void toVerification(String phone, String name, String sessionId) {
        Bundle bundle = new Bundle();
        // Keys as VerificationFragment receives them: email holds the phone argument and password
        // holds the session id.
        bundle.putString("email", phone);
        bundle.putString("fullname", name);
        bundle.putString("password", sessionId);
        VerificationFragment fragment = new VerificationFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.start_container, fragment, "verification");
        transaction.addToBackStack("login");
        transaction.commit();
    }


}
