/*
 * Lets the user pick a profile picture from the gallery or the camera, shows a downscaled preview
 * and uploads it through the inherited uploadProfilePic. The user can also skip the step through
 * the inherited onSkipClick. Choosing an image goes through a popup, then runtime permission
 * checks, then onActivityResult, which writes the downscaled image into the inherited outputFile.
 * Upload needs network access, reported by the hosting BaseActivity, and an existing outputFile;
 * without an image the user gets a toast instead.
 */
package com.ixmelor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.Presenter.AddProfileImagePresenter;
import com.ixmelor.R;
import com.ixmelor.activities.BaseActivity;
import com.ixmelor.utils.ImageDownscaler;
import com.ixmelor.views.ProfileImagePopUp;

import de.hdodenhof.circleimageview.CircleImageView;

import zalvovo.xmpp.core.ISimpleCallBack;
import zalvovo.xmpp.helper.CacheHelper;

public class AddProfileImageFragment extends AddProfileImagePresenter {
    AppCompatImageView ivChooseImage;
    CircleImageView ivProfileImage;
    Button btnUpload;
    TextView tvSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_profile_image, container, false);
        ivChooseImage = view.findViewById(R.id.iv_choose_image);
        ivProfileImage = view.findViewById(R.id.iv_profile_image);
        btnUpload = view.findViewById(R.id.btn_upload_profile_image);
        tvSkip = view.findViewById(R.id.tv_skip);
        btnUpload.setOnClickListener(view1 -> {



            // The host is cast to BaseActivity, so this fragment must be attached to one. Network
            // access is checked before the file.
            if (((BaseActivity) getActivity()).isNetworkAvailable()) {

                // Upload needs a file that is both assigned and present on disk. Otherwise the
                // user is asked to select a picture.
                if (outputFile != null && outputFile.exists()) {

                    uploadProfilePic(outputFile);

                } else
                    Toast.makeText(getActivity(), R.string.select_profile_pic, Toast.LENGTH_LONG).show();

            } else {
                //Network not available.
                Toast.makeText(getActivity(), R.string.internet_conn_err, Toast.LENGTH_LONG).show();

            }
        });
        // Skip hands off to the inherited onSkipClick. The image control opens the source popup.
        tvSkip.setOnClickListener(view1 -> onSkipClick());
        ivChooseImage.setOnClickListener(view1 -> onChooseImageClick());


        return view;
    }

    void onChooseImageClick() {

        // The popup's gallery and camera choices lead to the permission-checked helpers below.
        ProfileImagePopUp pop = new ProfileImagePopUp(getActivity(), new ProfileImagePopUp.ProfileImagePopUpCallback() {
            @Override
            public void onGallery() {
                attachFromGallery();
            }

            @Override
            public void onCamera() {
                onCameraClick();
            }
        });


        Rect rc = new Rect();
        View container = getActivity().getWindow().getDecorView();
        container.getWindowVisibleDisplayFrame(rc);
        pop.show(container, 0);


    }

    private void onCameraClick() {
        // If any of the inherited PERMISSIONS is missing, they are requested under code 123. The
        // result handler opens the camera once they are granted.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            requestPermissions(PERMISSIONS, 123);
        } else {
            openCamera();
        }
    }


    /**
     * Below API 23 this returns true without checking, and a null context, a null array or an
     * empty array also gives true. Otherwise it stops and returns false at the first permission
     * that has not been granted.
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

    private void attachFromGallery() {

        // Both storage permissions are required. If either is missing, both are requested together
        // under code 456, whose handler calls this method again.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {


            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);

        } else {

            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back in onActivityResult under request code 500.
            startActivityForResult(i, 500);

        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 500:
                // The gallery result is processed whenever data is present. A new jpg file from
                // CacheHelper replaces outputFile before downscaling, so the upload button sees
                // the newest choice.
                if (data != null) {
                    Uri imageUri = data.getData();
                    ImageDownscaler imageDownscaler = new ImageDownscaler(getActivity(), 1200);
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    imageDownscaler.processBitmapUri(imageUri, outputFile, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            if (outputFile.canRead()) {
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                // An inSampleSize of 2 halves each dimension for the preview only;
                                // for example, a 1200x900 file decodes to 600x450. The full file
                                // is still the one uploaded.
                                bmOptions.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bmOptions);
                                if (bitmap != null)
                                    ivProfileImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailed() {
                            // On failure, the preview keeps its previous bitmap, but outputFile
                            // already points at the new file.
                            Toast.makeText(getActivity(), com.ixmelor.R.string.selected_file_err, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;

            case 400:
                // The camera result needs RESULT_OK and the inherited outputFileUri. A null URI
                // returns from the method immediately.
                if (resultCode == Activity.RESULT_OK) {
                    if (outputFileUri == null)
                        return;
                    ImageDownscaler imageDownscaler = new ImageDownscaler(getActivity(), 1200);
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    // This overload adds the inherited cameraImageFilePath. Readable output is
                    // passed to CacheHelper.scanFile before the preview is decoded.
                    imageDownscaler.processBitmapUri(outputFileUri, outputFile, cameraImageFilePath, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            if (outputFile.canRead()) {
                                CacheHelper.scanFile(getActivity(), outputFile);

                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                bmOptions.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bmOptions);
                                if (bitmap != null)
                                    ivProfileImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(getActivity(), R.string.camera_image_err, Toast.LENGTH_LONG).show();
                        }
                    });
                    // The URI is cleared once processing has started, so a repeated result under
                    // 400 stops at the null check.
                    outputFileUri = null;
                }
                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Both the first and the second result must be granted before the camera opens.
                // Anything else shows the camera permission toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), R.string.camera_permission_err, Toast.LENGTH_LONG).show();
                }
                break;
            case 456:
                // Starting from false makes an empty result count as a denial. The loop keeps the
                // last value it checked and stops at the first denial, so [GRANTED, GRANTED] gives
                // true.
                boolean granted = false;
                if (grantResults.length > 0) {
                    for (int r : grantResults) {
                        granted = (r == PackageManager.PERMISSION_GRANTED);
                        if (!granted)
                            break;
                    }
                }

                // When access is granted, the method rechecks and then launches the picker. A
                // denial does nothing more.
                if (granted)
                    attachFromGallery();
                break;
        }

    }


}
