/*
 * Runs the account settings actions on top of the sign-up photo flow it inherits. Each server
 * action shows the loading view, enqueues a Retrofit call and hides the view in both callbacks;
 * only on status 1 does it change the local user through AppController, and a null body ends with
 * nothing else done. A wallpaper picked from the gallery comes back through onActivityResult under
 * request code 600 and is downscaled before its path is saved. A network failure shows a toast
 * only when the throwable is an IOException.
 */
package com.ixmelor.Presenter;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.fragments.InviteFriendsFragment;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.SelectBeetWallpaper;
import com.ixmelor.listeners.AccountSettingsListener;
import com.ixmelor.utils.ImageDownscaler;
import com.ixmelor.utils.Prefs;
import com.ixmelor.views.BackUpPopUp;
import com.ixmelor.views.WallpaperPopUp;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.work.WorkManager;

import zalvovo.xmpp.core.ConnectionWorker;
import zalvovo.xmpp.core.ISimpleCallBack;
import zalvovo.xmpp.core.XmppConnectionService;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.helper.CacheHelper;

/**
 * Settings actions: profile photo (the sign-up step's upload, see AddProfileImagePresenter), e-mail change
 * (change_email), account deletion (delete_user), wallpaper, backup frequency and invites.
 * Profile changes are reported back through AccountSettingsListener.setMyProfile.
 */
public class AccountSettingsPresenter extends AddProfileImagePresenter {

    /**
     * Must be set before any profile change completes, because onProfilePicUpdated and changeEmail
     * call it without a null check.
     */
    private AccountSettingsListener accountSettingsListener;

    public void setAccountSettingsListener(AccountSettingsListener accountSettingsListener) {
        this.accountSettingsListener = accountSettingsListener;
    }

    /**
     * The photo is uploaded and stored as in the sign-up step; here the screen then shows it.
     */
    @Override
    protected void onProfilePicUpdated(ScrambleUser user, String avatar) {
        // Replaces the base behaviour of moving on to home, so the settings screen stays and only
        // shows the new picture.
        accountSettingsListener.setMyProfile(user.getName(), user.getPhoneNumber(), avatar);
    }

    protected void changeEmail(String oldEmail, String newEmail) {
        // The activity and user are captured now because the callback runs later and uses both for
        // its toast, the stored update and the listener.
        Activity activity = getActivity();
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        showLoading();
        ApiClient.getRetrofitInstance().create(ApiInterface.class)
                .changeEmailApi(user.getUid(), oldEmail, newEmail).enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                hide();
                NewUserModel model = response.body();
                if (model == null) return;
                // The server message is shown on success and failure alike; appending "" turns a
                // null message into the text null.
                Toast.makeText(activity, model.statusMsg + "", Toast.LENGTH_SHORT).show();
                if (model.status == 1) {
                    // The stored address is changed and the user reloaded before the listener
                    // runs; the captured user still holds the old values, so newEmail is passed
                    // explicitly.
                    AppController.getInstance().updateUserEmail(user.getUid(), newEmail);
                    AppController.getInstance().refreshUser();
                    accountSettingsListener.setMyProfile(user.getName(), newEmail, user.getAvatarUrl());
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                hide();
                onCallFailure(activity, t);
            }
        });
    }

    /**
     * Deletes the account on the server, then the local user, its data and the preferences, and
     * returns to the login screen with an empty back stack.
     */
    protected void deleteAccount() {
        FragmentActivity activity = getActivity();
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        showLoading();
        ApiClient.getRetrofitInstance().create(ApiInterface.class)
                .deleteUserApi(user.getUid()).enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                hide();
                NewUserModel model = response.body();
                if (model == null) return;
                // Local data is removed only after the server confirms with status 1; any other
                // status keeps the account and only shows the server's message.
                if (model.status == 1) {
                    // the connection, its service and its worker end with the account
                    WorkManager.getInstance().cancelAllWorkByTag(ConnectionWorker.TAG);
                    XmppConnectionService.getScrambleConnectionService().stop();
                    activity.stopService(new Intent(activity, XmppConnectionService.class));
                    AppController.getInstance().deleteUser();
                    Prefs.getPrefs(activity).clearAll();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back
                    // stack, so back cannot return to screens of the deleted account.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction()
                            .replace(R.id.start_container, new LoginFragment(), "login").commit();
                } else {
                    Toast.makeText(activity, model.statusMsg + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                hide();
                onCallFailure(activity, t);
            }
        });
    }

    /**
     * Wallpapers are kept in Prefs by their asset name (see SelectBeetWallpaper) or, for a gallery
     * image, by the path of its downscaled copy (request code 600); none means the default.
     */
    protected void showWallpapersDialog() {
        WallpaperPopUp popUp = new WallpaperPopUp(getActivity(), new WallpaperPopUp.WallpaperPopUpCallback() {
            @Override
            public void onGallery() {
                // Request code 600 routes the gallery result to the wallpaper branch of
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 600);
            }

            @Override
            public void onWallpapers() {
                openFragment(new SelectBeetWallpaper(), "wallpaper");
            }

            @Override
            public void onDefaultWallpaper() {
                Prefs.getPrefs(getActivity()).setWallpaperPath(null);
            }
        });
        popUp.show(getActivity().getWindow().getDecorView(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of the result Intent is checked; a pick that returns no Intent saves
        // nothing.
        if (requestCode == 600 && data != null) {
            File wallpaper = CacheHelper.generateNewImageFile("jpg");
            // The picked image is written, downscaled, into a new cached jpg file, and the path is
            // stored only from onComplete.
            new ImageDownscaler(getActivity(), 1200).processBitmapUri(data.getData(), wallpaper, new ISimpleCallBack() {
                @Override
                public void onComplete() {
                    // If the file is not readable after completion, nothing is stored and the
                    // earlier wallpaper setting stays.
                    if (wallpaper.canRead())
                        Prefs.getPrefs(getActivity()).setWallpaperPath(wallpaper.getAbsolutePath());
                }

                @Override
                public void onFailed() {
                    Toast.makeText(getActivity(), R.string.selected_file_err, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    protected void showChatBackUpDialog() {
        new BackUpPopUp(getActivity()).show(getActivity().getWindow().getDecorView(), 0);
    }

    protected void inviteFriend() {
        openFragment(new InviteFriendsFragment(), "invitefriend");
    }

    /**
     * Replaces whatever fills start_container and records the change on the back stack under
     * accountsetting, so back returns to the settings screen.
     */
    private void openFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.start_container, fragment, tag);
        transaction.addToBackStack("accountsetting");
        transaction.commit();
    }

    /**
     * Other failures end silently; the caller has already hidden the loading view.
     */
    private void onCallFailure(Activity activity, Throwable t) {
        if (t instanceof IOException) {
            Toast.makeText(activity, R.string.internet_conn_err, Toast.LENGTH_SHORT).show();
        }
    }
}
