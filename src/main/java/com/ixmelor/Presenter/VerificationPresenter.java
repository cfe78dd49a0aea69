/*
 * Sends the emailed verification code to the server. Status 1 marks the user verified and moves on
 * to adding a profile image. The server's message is always toasted, and any other result only
 * shows toast messages. Both callbacks return early if the fragment is no longer attached, because
 * the reply can arrive after the user has left the screen.
 */
package com.ixmelor.Presenter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.fragments.AddProfileImageFragment;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.utils.Prefs;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationPresenter extends BaseFragment {
    ApiInterface apiInterface;
    /**
     * Holds the status from the most recent reply, where 1 means the code was accepted.
     */
    int isVerified;

    protected void verifyUser(String email, final String verificationCode) {
        apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        apiInterface.userVerification(email, verificationCode).enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                // A detached fragment has no Activity to show toasts on or to navigate with, so
                // the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                NewUserModel data = response.body();
                if (data == null) {
                    Toast.makeText(getActivity(), "Verification failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                isVerified = data.status;
                String statusMsg = data.statusMsg;
                Toast.makeText(getActivity(), statusMsg + "", Toast.LENGTH_SHORT).show();
                // Any status other than 1 leaves both Prefs flags unset, so the splash screen
                // keeps routing back to verification.
                if (isVerified == 1) {
                    verified();
                } else {
                    Toast.makeText(getActivity(), "Entered Code didn,t match", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NewUserModel> call, Throwable t) {
                call.cancel();
                if (getActivity() == null) {
                    return;
                }
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "Unable to Connect to the serve", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Verification failed, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * isVerified feeds SplashPresenter.isLoggedIn, and isVerifyDone clears its
     * pending-verification branch; both must be set or the splash screen will route here again.
     */
    public void verified() {
        Prefs.getPrefs(getActivity()).setIsVerified(true);
        Prefs.getPrefs(getActivity()).setIsVerifyDone(true);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Pops every back-stack entry, including the sign-up or splash entry, so Back from the
        // profile-image screen cannot return to verification.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.replace(R.id.start_container, new AddProfileImageFragment(), "addprofileimage");
        fragmentTransaction.commit();
    }

}
