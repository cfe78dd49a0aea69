/*
 * Runs the profile-picture flow of the last sign-up step, which AccountSettingsPresenter also
 * inherits. uploadProfilePic posts the file and, only on status "1", chains into updateProfile
 * with the returned URL. The loading view stays up across both requests and is hidden by whichever
 * step ends the chain. A successful update stores the avatar in AppController, reloads the user,
 * sends the avatar update message and calls onProfilePicUpdated, which here moves on to home and
 * which subclasses override.
 */
package com.ixmelor.Presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.NewUserModel;
import com.ixmelor.api.responses.UploadResponse;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.HomeFragment;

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
 * Last sign-up step: uploads the chosen picture (REST upload_chat_media, then update_profile) and
 * goes on to the home screen; skipping goes there directly.
 */
public class AddProfileImagePresenter extends BaseFragment {

    /**
     * Needed by the camera capture, which writes to external storage.
     */
    protected String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Kept across recreation together with cameraImageFilePath, so the capture can be read after
     * the camera app returns.
     */
    protected Uri outputFileUri;
    protected File outputFile;
    protected String cameraImageFilePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target if the fragment was recreated during capture; the keys match
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
            cameraImageFilePath = savedInstanceState.getString("cameraImageFilePath");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputFileUri", outputFileUri);
        outState.putString("cameraImageFilePath", cameraImageFilePath);
    }

    /**
     * Starts the camera (request code 400) writing into a new image file, shared through the
     * com.ixmelor.provider FileProvider.
     */
    protected void openCamera() {
        File image = CacheHelper.generateNewImageFile("jpg");
        cameraImageFilePath = image.getAbsolutePath();
        // The authority has to match the app's declared FileProvider, or getUriForFile throws
        // IllegalArgumentException.
        outputFileUri = FileProvider.getUriForFile(getActivity(), "com.ixmelor.provider", image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 400);
    }

    protected void uploadProfilePic(File file) {
        Activity activity = getActivity();
        // This user supplies the uid for the upload, and the name and token for the profile update
        // that follows.
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        // One ApiInterface serves both requests of the chain.
        ApiInterface apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        RequestBody fileBody = RequestBody.create(MediaType.parse(FileHelper.getMimeType(file)), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("userfile", file.getName(), fileBody);
        RequestBody username = RequestBody.create(MediaType.parse("text/plain"), user.getUid());
        RequestBody messageId = RequestBody.create(MediaType.parse("text/plain"), UUID.randomUUID().toString());
        showLoading();
        apiInterface.uploadFile(username, messageId, part).enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(@NonNull Call<UploadResponse> call, @NonNull Response<UploadResponse> response) {
                // On success hide() is not called yet, so the loading view stays until
                // updateProfile's callback ends the chain.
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
                if (t instanceof IOException) {
                    Toast.makeText(activity, R.string.internet_conn_err, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateProfile(Activity activity, ApiInterface apiInterface, ScrambleUser user, String avatar) {
        // Sends the user's stored name and token together with the new avatar URL.
        apiInterface.updateUserProfile(user.getUid(), user.getName(), user.getFbToken(), avatar)
                .enqueue(new Callback<NewUserModel>() {
                    @Override
                    public void onResponse(@NonNull Call<NewUserModel> call, @NonNull Response<NewUserModel> response) {
                        hide();
                        NewUserModel model = response.body();
                        // Local state changes only on status 1, in this order: avatar stored, user
                        // reloaded, update message sent, then the screen is told.
                        if (model != null && model.status == 1) {
                            AppController appController = AppController.getInstance();
                            appController.updateUserAvatar(user.getUid(), avatar);
                            appController.refreshUser();
                            appController.sendAvatarUpdateMessage(avatar);
                            onProfilePicUpdated(user, avatar);
                        } else if (model != null) {
                            Toast.makeText(activity, model.statusMsg + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewUserModel> call, @NonNull Throwable t) {
                        hide();
                        if (t instanceof IOException) {
                            Toast.makeText(activity, R.string.internet_conn_err, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * After sign-up the new picture leads on to home, as skipping does.
     */
    protected void onProfilePicUpdated(ScrambleUser user, String avatar) {
        onSkipClick();
    }

    /**
     * Verification already emptied the back stack, so home simply takes this screen's place.
     */
    protected void onSkipClick() {
        // The replace is not added to the back stack, so back from home does not return to this
        // step.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.start_container, new HomeFragment(), "home").commit();
    }
}
