package com.ixmelor.Presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.api.responses.UploadResponse;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.InviteFriendsFragment;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.SelectBeetWallpaper;
import com.ixmelor.listeners.AccountSettingsListener;
import com.ixmelor.utils.Prefs;
import com.ixmelor.views.BackUpPopUp;
import com.ixmelor.views.WallpaperPopUp;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.helper.FileHelper;

/**
 * Settings actions: profile photo (REST upload_chat_media, then update_profile), e-mail change
 * (change_email), account deletion (delete_user), wallpaper, backup frequency and invites.
 * Profile changes are reported back through AccountSettingsListener.setMyProfile.
 */
public class AccountSettingsPresenter extends BaseFragment {

    /**
     * Needed by the camera capture, which writes to external storage.
     */
    protected String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected Uri outputFileUri;
    protected File outputFile;
    protected String cameraImageFilePath;
    private AccountSettingsListener accountSettingsListener;

    public void setAccountSettingsListener(AccountSettingsListener accountSettingsListener) {
        this.accountSettingsListener = accountSettingsListener;
    }

    /**
     * Starts the camera (request code 400) writing into a new image file, shared through the
     * com.ixmelor.provider FileProvider.
     */
    protected void openCamera() {
        File image = CacheHelper.generateNewImageFile("jpg");
        cameraImageFilePath = image.getAbsolutePath();
        outputFileUri = FileProvider.getUriForFile(getActivity(), "com.ixmelor.provider", image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 400);
    }

    /**
     * Uploads the picture as the own user's media, then stores the returned URL as the avatar on
     * the server, locally and with every contact.
     */
    protected void uploadProfilePic(File file) {
        Activity activity = getActivity();
        ScrambleUser user = AppController.getInstance().getUser_2();
        ApiInterface apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        RequestBody fileBody = RequestBody.create(MediaType.parse(FileHelper.getMimeType(file)), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("userfile", file.getName(), fileBody);
        RequestBody username = RequestBody.create(MediaType.parse("text/plain"), user.getUid());
        RequestBody messageId = RequestBody.create(MediaType.parse("text/plain"), UUID.randomUUID().toString());
        showLoading();
        apiInterface.uploadFile(username, messageId, part).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadResponse> call, @NonNull Response<UploadResponse> response) {
                UploadResponse uploadResponse = response.body();
                if (uploadResponse != null && "1".equals(uploadResponse.getStatus())) {
                    updateProfile(activity, apiInterface, user, uploadResponse.getMedia_url());
                } else {
                    hide();
                    Toast.makeText(activity, R.string.selected_file_err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UploadResponse> call, @NonNull Throwable t) {
                hide();
                onCallFailure(activity, t);
            }
        });
    }

    private void updateProfile(Activity activity, ApiInterface apiInterface, ScrambleUser user, String avatar) {
        apiInterface.updateUserProfile(user.getUid(), user.getName(), user.getFbToken(), avatar)
                .enqueue(new Callback<NewUserModel>() {
                    @Override
                    public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                        hide();
                        NewUserModel model = response.body();
                        if (model != null && model.status == 1) {
                            AppController appController = AppController.getInstance();
                            appController.updateUserAvatar(user.getUid(), avatar);
                            appController.refreshUser();
                            appController.sendAvatarUpdateMessage(avatar);
                            accountSettingsListener.setMyProfile(user.getName(), user.getPhoneNumber(), avatar);
                        } else if (model != null) {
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

    protected void changeEmail(String oldEmail, String newEmail) {
        Activity activity = getActivity();
        ScrambleUser user = AppController.getInstance().getUser_2();
        showLoading();
        ApiClient.getRetrofitInstance().create(ApiInterface.class)
                .changeEmailApi(user.getUid(), oldEmail, newEmail).enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                hide();
                NewUserModel model = response.body();
                if (model == null) return;
                Toast.makeText(activity, model.statusMsg + "", Toast.LENGTH_SHORT).show();
                if (model.status == 1) {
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
        ScrambleUser user = AppController.getInstance().getUser_2();
        showLoading();
        ApiClient.getRetrofitInstance().create(ApiInterface.class)
                .deleteUserApi(user.getUid()).enqueue(new Callback<NewUserModel>() {
            @Override
            public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                hide();
                NewUserModel model = response.body();
                if (model == null) return;
                if (model.status == 1) {
                    AppController.getInstance().deleteUser();
                    Prefs.getPrefs(activity).clearAll();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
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
     * Wallpapers are kept in Prefs by their asset name (see SelectBeetWallpaper), and none means
     * the default. A gallery image has no place there, so that choice does nothing.
     */
    protected void showWallpapersDialog() {
        WallpaperPopUp popUp = new WallpaperPopUp(getActivity(), new WallpaperPopUp.WallpaperPopUpCallback() {
            @Override
            public void onGallery() {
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

    protected void showChatBackUpDialog() {
        new BackUpPopUp(getActivity()).show(getActivity().getWindow().getDecorView(), 0);
    }

    protected void inviteFriend() {
        openFragment(new InviteFriendsFragment(), "invitefriend");
    }

    private void openFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.start_container, fragment, tag);
        transaction.addToBackStack("accountsetting");
        transaction.commit();
    }

    private void onCallFailure(Activity activity, Throwable t) {
        if (t instanceof IOException) {
            Toast.makeText(activity, R.string.internet_conn_err, Toast.LENGTH_SHORT).show();
        }
    }
}
