/*
 * Registers a new account through the Retrofit API and, on success, moves the user on to email
 * verification. newUser shows a blocking loading dialog, enqueues the request, and hides the
 * dialog first thing in both callbacks. When the server's status is 1, the local user record is
 * replaced, the email, name and a register-done flag are saved to Prefs, and toVerification swaps
 * in VerificationFragment. Any other outcome ends with toast messages.
 */
package com.ixmelor.Presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.VerificationFragment;
import com.ixmelor.utils.Prefs;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpPresenter extends BaseFragment {

    ApiInterface apiInterface;

    protected void newUser(final String email, final String fullname, final String password) {

        // Captured once so both callbacks use the Activity that was current when the request
        // started, not whatever getActivity() returns when the response arrives.
        final Activity activity = getActivity();
        showLoading();
        apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);

        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the UI work inside them is allowed.
        apiInterface.createUser(email, fullname, password).enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(Call<NewUserModel> call, Response<NewUserModel> response) {

                hide();
                NewUserModel data = response.body();
                // The body is null for a non-2xx reply or an empty body, so the toast shows the
                // HTTP code instead, for example "Sign up failed: 500".
                if (data == null) {
                    Toast.makeText(activity, "Sign up failed: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                int username = data.username;
                String sessionId = data.sessionId;
                int status = data.status;
                String statusMsg = data.statusMsg;
                Toast.makeText(getActivity(), statusMsg + "", Toast.LENGTH_SHORT).show();
                // Only status 1 counts as success; for any other value the server's statusMsg is
                // shown together with the credential hint.
                if (status == 1) {
                    // Stored users are cleared before the new one is created, so the new account
                    // replaces any earlier local record.
                    AppController.getInstance().deleteAllUsers();
                    AppController.getInstance().createUser(email, fullname, username + "", sessionId);
                    Prefs.getPrefs(activity).setEmail(email);
                    Prefs.getPrefs(activity).setFullName(fullname);
                    // SplashPresenter reads this flag to reopen verification if the app restarts
                    // before the code is confirmed.
                    Prefs.getPrefs(activity).setIsRegisterDone(true);
                    toVerification(email, fullname, password);
                } else {
                    Toast.makeText(getActivity(), statusMsg + ": Incorrect login email address or password", Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(activity, "User ID : " + username + " Session ID: " + sessionId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<NewUserModel> call, Throwable t) {

                hide();
                // IOException means the request never got a reply (no connection, timeout); other
                // throwables, such as a body that cannot be parsed, get the generic message.
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "Unable to Connect to the serve", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Sign up failed", Toast.LENGTH_SHORT).show();
                }
                call.cancel();
            }
        });
    }

    /**
     * Passes the sign-up values as fragment arguments under the keys email, fullname and password.
     * The "signup" back-stack entry lets Back return to this screen.
     */
    public void toVerification(String email, String fullName, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("fullname", fullName);
        bundle.putString("password", password);
        VerificationFragment verificationFragment = new VerificationFragment();
        verificationFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.start_container, verificationFragment, "login");
        fragmentTransaction.addToBackStack("signup");
        fragmentTransaction.commit();
    }
}
