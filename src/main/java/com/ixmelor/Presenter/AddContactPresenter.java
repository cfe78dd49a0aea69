/*
 * Adds a contact through one Retrofit lookup by e-mail, then either stores the contact and leaves
 * the screen or shows the server's message. The activity field is read in every callback but is
 * not set here, so it has to be assigned before addContact runs.
 */
package com.ixmelor.Presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.fragments.BaseFragment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a contact by e-mail. Contacts are kept under the server's numeric username, so the profile
 * is fetched first (REST user_get_profile with the e-mail) and stored as the other profile lookups
 * store it; the typed name wins over the server's when given.
 */
public class AddContactPresenter extends BaseFragment {

    protected Activity activity;

    protected void addContact(String email, String fullName) {
        showLoading();
        ApiClient.getRetrofitInstance().create(ApiInterface.class).getUserProfile(email)
                .enqueue(new Callback<NewUserModel>() {
                    @Override
                    public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                        hide();
                        NewUserModel model = response.body();
                        // A username of 0, which is also what an absent field parses to, counts as
                        // no match and shows the server's status message; a null body shows
                        // nothing.
                        if (model != null && model.username != 0) {
                            AppController.getInstance().addContact(model.email, String.valueOf(model.username),
                                    TextUtils.isEmpty(fullName) ? model.fullName : fullName, model.avatar);
                            Toast.makeText(activity, R.string.contact_added, Toast.LENGTH_SHORT).show();
                            // Leaves the add screen once the contact is stored.
                            activity.onBackPressed();
                        } else if (model != null) {
                            Toast.makeText(activity, model.statusMsg + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                        hide();
                        // Only I/O failures such as no connection or a timeout get a message;
                        // other errors only hide the loading view.
                        if (t instanceof IOException) {
                            Toast.makeText(activity, R.string.internet_conn_err, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
