/*
 * Shows one image or, when the intent marks it as video, a local video with play and pause
 * controls, and lets the user replace a group's picture. The edit icon opens a popup that leads to
 * a gallery pick or a camera capture. Each path first passes a runtime permission request, and a
 * granted result re-enters the same path. Either result is downscaled into a fresh cache file held
 * in outputFile, shown in the image view, and the done bar is revealed; pressing done uploads that
 * file for groupId. outputFileUri and cameraImageFilePath are set before the camera starts and are
 * kept in saved state, so the capture result can still be matched after the activity is recreated.
 */
package com.ixmelor.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmelor.AppController;
import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.ixmelor.api.ApiClient;
import com.ixmelor.api.ApiInterface;
import com.ixmelor.api.responses.UploadResponse;
import com.ixmelor.busEvents.GroupUpdateEvent;
import com.ixmelor.utils.ImageDownscaler;
import com.ixmelor.utils.Utils;
import com.ixmelor.views.FullScreenVideoView;
import com.ixmelor.views.ProfileImagePopUp;
import com.ixmelor.views.TouchImageView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zalvovo.xmpp.core.ISimpleCallBack;
import zalvovo.xmpp.helper.CacheHelper;
import zalvovo.xmpp.helper.FileHelper;

public class ImageViewActivity extends BaseActivity {

    @BindView(R.id.imageView)
    TouchImageView imageView;
    @BindView(R.id.videoView)
    FullScreenVideoView myVideoView;
    @BindView(R.id.playBtn)
    ImageView playBtn;
    @BindView(R.id.videoLayout)
    FrameLayout videoLayout;
    @BindView(R.id.groupIconLayout)
    RelativeLayout groupIconLayout;
    @BindView(R.id.doneLayout)
    LinearLayout doneLayout;

    /**
     * Absolute path of the empty file that createImageFile makes for the camera; it is passed to
     * the downscaler together with the content URI.
     */
    protected String cameraImageFilePath;
    /**
     * Size bound handed to ImageDownscaler for both gallery and camera images.
     */
    protected static final int IMAGE_MAX_SIZE = 1200;
    /**
     * Downscaled cache file from the latest pick or capture, and the file that onDoneBtnClick
     * uploads; while it is null, uploadProfilePic sends no file part.
     */
    protected File outputFile;
    /**
     * Request codes that tell the camera result apart from the gallery result in onActivityResult.
     */
    public static final int REQUEST_CAMERA = 400;
    protected static final int REQUEST_ATTACH_GALLERY = 500;
    /**
     * FileProvider URI given to camera apps as EXTRA_OUTPUT. openCamera refuses to start while it
     * is null, and the camera result clears it after handing it to the downscaler.
     */
    protected Uri outputFileUri;

    private MediaController mediaControls;
    String filePath;
    String groupId, groupName;
    private boolean isVideo = false;
    /**
     * Position sought to when the video is prepared; nothing in this class changes it, so playback
     * starts at 0.
     */
    private int position = 0;
    /**
     * Both entries must be granted before openCamera runs; the camera permission result checks the
     * first two grant entries in this order.
     */
    protected final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    protected static final int REQUEST_CODE_CAMERA_PERMISSION = 123;
    protected static final int REQUEST_CODE_GALLERY_PERMISSION = 456;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result that arrives after the activity was
        // recreated still finds its URI and file path.
        if (savedInstanceState != null) {
            outputFileUri = savedInstanceState.getParcelable("outputFileUri");
            cameraImageFilePath = savedInstanceState.getString("cameraImageFilePath");
        }
        setContentView(R.layout.activity_image_view);
        ButterKnife.bind(this);
        // The "url" extra serves as the Glide source for images and as a local file path for
        // video.
        filePath = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("groupId")) {
            groupId = getIntent().getStringExtra("groupId");
        }
        if (getIntent().hasExtra("groupName")) {
            groupName = getIntent().getStringExtra("groupName");
        }
        isVideo = getIntent().getBooleanExtra("is_video", false);
        imageView.setVisibility(isVideo ? View.GONE : View.VISIBLE);

        // Glide loads only when a url was given; an exception while building the request is logged
        // and the view is left as it is.
        if (!TextUtils.isEmpty(filePath)) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            try {
                Drawable placeholder = getResources().getDrawable(R.drawable.image_placeholder);
                BeetGlide.with(this).load(filePath)
                        .placeholder(placeholder).error(placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } catch (Exception e) {
                Log.w("ImageViewActivity", e.getMessage());
            }
        }
        videoLayout.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        myVideoView.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        // The group header appears only when a non-empty groupName extra was passed.
        groupIconLayout.setVisibility(TextUtils.isEmpty(groupName) ? View.GONE : View.VISIBLE);

        if (isVideo) {
            setUpVideoPlayer();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outputFileUri", outputFileUri);
        outState.putString("cameraImageFilePath", cameraImageFilePath);
    }

    /**
     * Attaches a MediaController anchored to the video view and points the view at filePath as a
     * file URI. Setup errors are only logged; focus and the listeners are still applied
     * afterwards.
     */
    private void setUpVideoPlayer() {
        try {
            if (mediaControls == null) {
                // create an object of media controller
                mediaControls = new MediaController(this);
            }
            // set the anchor view for the video view
            mediaControls.setAnchorView(myVideoView);
            mediaControls.setMediaPlayer(myVideoView);
            // set the media controller for video view
            myVideoView.setMediaController(mediaControls);
            // set the uri for the video view
            Uri uri = Uri.fromFile(new File(filePath));
            myVideoView.setVideoURI(uri);
        } catch (Exception e) {
            Log.w("ImageviewActivity", e.getMessage());
        }
        myVideoView.requestFocus();

        myVideoView.setOnPreparedListener(mp -> {

            // Restore the last playback position

            myVideoView.seekTo(position);
        });
        // when it is completed show the play icon again
        myVideoView.setOnCompletionListener(mp -> {

            // Resets the icon so that the next tap on playBtn, seeing isPlaying false, starts
            // playback again.
            playBtn.setImageResource(R.drawable.ic_play_circle);
        });
    }

    @OnClick({R.id.backArrow, R.id.cancelBtn})
    void onBackArrowClick() {
        onBackPressed();
    }

    @OnClick(R.id.playBtn)
    void onPlayBtnClick() {
        // Toggles on the view's own playing state, so the icon always follows the real state after
        // each tap.
        if (myVideoView.isPlaying()) {
            playBtn.setImageResource(R.drawable.ic_play_circle);
            myVideoView.pause();
        } else {
            myVideoView.start();
            playBtn.setImageResource(R.drawable.ic_pause);
        }

    }

    @OnClick(R.id.editIcon)
    void onEditIconClick() {
        onChooseImageClick();
    }

    @OnClick(R.id.doneBtn)
    void onDoneBtnClick() {
        // Uploads whatever outputFile currently holds; the done bar that contains this button
        // becomes visible only after a downscale has completed.
        uploadProfilePic(outputFile);
    }

    void onChooseImageClick() {
        // Gallery and camera choices lead to the two permission-guarded paths below.
        ProfileImagePopUp imagePopUp = new ProfileImagePopUp(this, new ProfileImagePopUp.ProfileImagePopUpCallback() {
            @Override
            public void onGallery() {
                attachFromGallery();
            }

            @Override
            public void onCamera() {
                onCameraClick();
            }
        });
        Rect r = new Rect();
        View v = getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(r);
        imagePopUp.show(v, Gravity.NO_GRAVITY);
    }

    /**
     * If any permission is missing, both are requested, and onRequestPermissionsResult calls
     * openCamera once both are granted.
     */
    private void onCameraClick() {
        if (!hasPermissions(this, PERMISSIONS))
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_CAMERA_PERMISSION);
        else
            openCamera();
    }

    /**
     * Returns true without checking below Android M, where permissions are granted at install, and
     * also when context or permissions is null. For example, camera granted but write denied gives
     * false at the second entry.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both read and write access are required. Otherwise both are requested, and a full grant
     * comes back here through onRequestPermissionsResult.
     */
    private void attachFromGallery() {
        int readPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPerm == PackageManager.PERMISSION_GRANTED && writePerm == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_ATTACH_GALLERY);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_GALLERY_PERMISSION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_ATTACH_GALLERY:
                // The gallery case does not check resultCode; it does nothing only when no data
                // intent comes back.
                if (data != null) {
                    Uri selectedImageUri = data.getData();
                    ImageDownscaler imageDownscaler;
                    imageDownscaler = new ImageDownscaler(this, IMAGE_MAX_SIZE);
                    // A new cache file is made on every result, so outputFile always points at the
                    // latest selection.
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    imageDownscaler.processBitmapUri(selectedImageUri, outputFile, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {

                            // Only a readable result is displayed, and only then is the done bar
                            // shown, which keeps uploads tied to a finished downscale.
                            if (outputFile.canRead()) {
                                doneLayout.setVisibility(View.VISIBLE);
                                Utils.getUtils().loadFullImage(ImageViewActivity.this, outputFile, imageView);
                            }
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(ImageViewActivity.this, R.string.selected_file_err, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;

            case REQUEST_CAMERA:
                // A capture counts only with RESULT_OK and a URI prepared by
                // getCaptureImageOutputUri.
                if (resultCode != RESULT_OK)
                    return;
                // get the validated output file
                if (outputFileUri == null)
                    return;
                // downscale the new file and return the final
                final ImageDownscaler imageDownscaler;
                imageDownscaler = new ImageDownscaler(this, IMAGE_MAX_SIZE);
                outputFile = CacheHelper.generateNewImageFile("jpg");

                // The camera variant also passes the file path recorded by createImageFile.
                imageDownscaler.processBitmapUri(outputFileUri, outputFile, cameraImageFilePath, new ISimpleCallBack() {
                    @Override
                    public void onComplete() {
                        if (outputFile.canRead()) {
                            doneLayout.setVisibility(View.VISIBLE);
                            Utils.getUtils().loadFullImage(ImageViewActivity.this, outputFile, imageView);
                        }
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(ImageViewActivity.this, R.string.camera_image_err, Toast.LENGTH_LONG).show();
                    }
                });
                // Cleared as soon as the work is scheduled, so a later camera result without a new
                // capture stops at the null check; the callbacks use outputFile, not this URI.
                outputFileUri = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_GALLERY_PERMISSION:
                // Set to true only if every entry is granted, and an empty result leaves it false.
                // For example, grants of GRANTED then DENIED stop at the second entry with false.
                boolean storage = false;
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        storage = result == PackageManager.PERMISSION_GRANTED;
                        if (!storage) break;
                    }
                }
                if (storage) {
                    attachFromGallery();
                }
                break;

            case REQUEST_CODE_CAMERA_PERMISSION:
                // Needs the first two entries, which are camera and write storage in PERMISSIONS
                // order; any other outcome shows the camera error.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(ImageViewActivity.this, R.string.camera_permission_err, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Creates the output file first, which sets the outputFileUri field. It then builds one
     * explicit capture intent for each installed camera activity, each carrying that URI as
     * EXTRA_OUTPUT.
     */
    public Intent getPickImageChooserIntent() {
        Uri outputFileUri = getCaptureImageOutputUri();
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();

        Intent captureCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> cameraResolveInfos = packageManager.queryIntentActivities(captureCameraIntent, 0);
        for (ResolveInfo resolveInfo : cameraResolveInfos) {
            Intent intent = new Intent(captureCameraIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            if (outputFileUri != null)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            allIntents.add(intent);
        }

        // With no camera activity found, a chooser over the plain capture intent is returned, with
        // no output URI attached.
        if (allIntents.isEmpty())
            return Intent.createChooser(captureCameraIntent, "Select source");

        // The last intent becomes the chooser's main entry unless a DocumentsActivity entry
        // exists, and the rest go in as initial intents. For example, camera apps A, B and C give
        // C as main, with A and B listed beside it.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        allIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));
        return chooserIntent;
    }

    /**
     * An IOException is swallowed here. If no file was created, the field is cleared and null is
     * returned.
     */
    private Uri getCaptureImageOutputUri() {
        // Determine the output file the camera writes the captured image to
        File file = null;
        try {
            file = createImageFile();
        } catch (IOException exc) {
        }
        // The authority must match a FileProvider declared for this app; the content URI is what
        // lets the camera app write into the file.
        outputFileUri = file != null ? FileProvider.getUriForFile(this, "com.ixmelor.provider", file) : null;
        return outputFileUri;
    }

    /**
     * Names the file by timestamp down to the second, so two captures in the same second share a
     * name; createNewFile then leaves the existing file in place. It also records
     * cameraImageFilePath as a side effect.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "GROUP_IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");
        image.createNewFile();
        cameraImageFilePath = image.getAbsolutePath();
        return image;
    }

    protected void openCamera() {
        // camera capture intent
        Intent captureIntent = getPickImageChooserIntent();
        // Relies on getPickImageChooserIntent having set the field; null means the output file
        // could not be created.
        if (outputFileUri == null) {
            Toast.makeText(ImageViewActivity.this, R.string.camera_image_err, Toast.LENGTH_LONG).show();
            return;
        }
        // start activity
        startActivityForResult(captureIntent, REQUEST_CAMERA);
    }


    /**
     * Shows the loading state, then sends groupId, a fixed alternative id and an optional file
     * part as one multipart call. hide() runs on both response and failure.
     */
    protected void uploadProfilePic(File imageFile) {
        showLoading();
        ApiInterface apiInterface = ApiClient.getRetrofitInstance().create(ApiInterface.class);
        MultipartBody.Part fbody = null;
        if (imageFile != null) {

            // The part's content type comes from the file itself via FileHelper.
            RequestBody fileBody = RequestBody.create(MediaType.parse(FileHelper.getMimeType(imageFile)), imageFile);
            fbody = MultipartBody.Part.createFormData("userfile", imageFile.getName(), fileBody);
        }

        RequestBody qbId = RequestBody.create(MediaType.parse("text/plain"), groupId);
        RequestBody alternativeId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf("7454554"));
        Call<UploadResponse> call = apiInterface.uploadFile(qbId, alternativeId, fbody);
        call.enqueue(new Callback<UploadResponse>() {
            @Override
            public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                hide();
                UploadResponse uploadResponse = response.body();
                // Only a body whose status is the string "1" counts as success. A missing body or
                // any other status just hides the loading state and leaves the screen open.
                if (uploadResponse != null && uploadResponse.getStatus() != null && uploadResponse.getStatus().equals("1")) {
                    String media_url = uploadResponse.getMedia_url();
                    // Stores the new avatar URL, announces it on the event bus, then closes this
                    // screen.
                    AppController.getInstance().updateGroupAvatarUrl(groupId, media_url);
                    EventBus.getDefault().post(new GroupUpdateEvent(null, media_url));
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<UploadResponse> call, Throwable t) {
                hide();
            }
        });
    }
}
