/*
 * Holds the state of the group-title screen: the resolved member contacts, the camera target that
 * survives recreation, and the two-step path from picture to group. onCreate restores the camera
 * Uri and path from saved state and turns each selected uid into a stored contact.
 * uploadProfilePic posts the image and, only on status "1", hands the returned URL to createGroup.
 * createGroup is protected and can also be called directly; it asks AppController to create the
 * room and switches to home on success.
 */
package com.ixmelor.Presenter;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.adapters.NewGroupAdapter;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.responses.UploadResponse;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.HomeFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.helper.FileHelper;
import zalvovo.xmpp.utils.MiscUtils;

/**
 * Creates the group from the members NewGroupFragment picked (their uids arrive under
 * "selectedUserList"), with an optional picture uploaded first, then returns home.
 */
public class AddGroupTitlePresenter extends BaseFragment {

    /**
     * Needed by the camera capture, which writes to external storage.
     */
    protected String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by openCamera and kept across recreation through onSaveInstanceState, so the capture can
     * still be found after the camera app returns.
     */
    protected Uri outputFileUri;
    protected File outputFile;
    protected String cameraImageFilePath;
    protected NewGroupAdapter newGroupAdapter;
    /**
     * Filled in onCreate; a selected uid with no stored contact is dropped, so this list can be
     * shorter than the selection.
     */
    protected List<ScrambleContact> selectedUsers = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target if the fragment was recreated while the camera app was open;
        // the keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
            cameraImageFilePath = savedInstanceState.getString("cameraImageFilePath");
        }
        Bundle bundle = getArguments();
        // The uids arrive as a CharSequence array, and MiscUtils.toStringList turns them into the
        // strings used for lookup.
        if (bundle != null && bundle.getCharSequenceArray("selectedUserList") != null) {
            for (String uid : MiscUtils.toStringList(bundle.getCharSequenceArray("selectedUserList"))) {
                ScrambleContact contact = AppController.getInstance().getContactDetails(uid);
                if (contact != null) selectedUsers.add(contact);
            }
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
        // The authority has to match the FileProvider declared for the app, or getUriForFile
        // throws IllegalArgumentException.
        outputFileUri = FileProvider.getUriForFile(getActivity(), "com.ixmelor.provider", image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        // Grants the camera app write access to the content Uri so it can fill the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 400);
    }

    /**
     * Uploads the picture as the own user's media (REST upload_chat_media), then creates the
     * group with the returned URL.
     */
    protected void uploadProfilePic(String groupTitle, File image) {
        FragmentActivity activity = getActivity();
        RequestBody fileBody = RequestBody.create(MediaType.parse(FileHelper.getMimeType(image)), image);
        // The file is sent under the multipart form field userfile.
        MultipartBody.Part part = MultipartBody.Part.createFormData("userfile", image.getName(), fileBody);
        RequestBody username = RequestBody.create(MediaType.parse("text/plain"),
                AppController.getInstance().getScrambleUser().getUid());
        // Each upload gets a new random message id.
        RequestBody messageId = RequestBody.create(MediaType.parse("text/plain"), UUID.randomUUID().toString());
        showLoading();
        ApiClient.getRetrofitInstance().create(ApiInterface.class).uploadFile(username, messageId, part)
                .enqueue(new Callback<UploadResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<UploadResponse> call, @NonNull Response<UploadResponse> response) {
                        hide();
                        UploadResponse uploadResponse = response.body();
                        // The status arrives as a string and is compared with "1"; a null body or
                        // any other status shows the file error, and no group is made.
                        if (uploadResponse != null && "1".equals(uploadResponse.getStatus())) {
                            createGroup(groupTitle, uploadResponse.getMedia_url());
                        } else {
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

    /**
     * AppController.createGroup hands its third argument on to XmppConnection.createMUCRoom as the
     * room's image_url, so the image URL goes there; the creating user becomes the room's owner.
     * The result arrives on the connection's thread.
     */
    protected void createGroup(String groupTitle, String imageUrl) {
        FragmentActivity activity = getActivity();
        showLoading();
        // runOnUiThread moves the result from the connection's thread to the main thread before
        // the loading view, fragment manager or toast is touched.
        AppController.getInstance().createGroup(groupTitle, selectedUsers, imageUrl, status -> activity.runOnUiThread(() -> {
            hide();
            if (status) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Emptying the back stack before home replaces the screen means back from home
                // does not return to group creation.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.start_container, new HomeFragment(), "home").commit();
            } else {
                // A false status is reported with the connection-error message.
                Toast.makeText(activity, R.string.internet_conn_err, Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
