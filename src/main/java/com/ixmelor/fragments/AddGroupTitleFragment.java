/*
 * The second step of group creation: it shows the contacts already picked in the inherited
 * selectedUsers list and takes a group name and an optional group image. The create button then
 * calls either the inherited createGroup or uploadProfilePic. The image comes from a popup that
 * offers gallery or camera. Each path checks runtime permissions, requests any that are missing
 * and resumes in onRequestPermissionsResult. Picked or captured images are downscaled into the
 * inherited outputFile, and the file's path is stored as the image view's tag; the create button
 * reads that tag to decide whether to upload. Tapping a selected contact's cancel removes it and
 * rebuilds the list.
 */
package com.ixmelor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.Presenter.AddGroupTitlePresenter;
import com.ixmelor.R;
import com.ixmelor.adapters.NewGroupAdapter;
import com.ixmelor.utils.ImageDownscaler;
import com.ixmelor.utils.Utils;
import com.ixmelor.views.ProfileImagePopUp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import zalvovo.xmpp.core.ISimpleCallBack;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.helper.CacheHelper;

public class AddGroupTitleFragment extends AddGroupTitlePresenter implements NewGroupAdapter.NewGroupAdapterOnClickListener {


    ImageView ivBack, ivCreateGroup;
    CircleImageView ivGroupImage;
    TextView tvGroupName;
    RecyclerView rvSelectedUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_group_title, container, false);
        ivBack = view.findViewById(R.id.iv_backNewGroup);
        ivGroupImage = view.findViewById(R.id.iv_groupImg);
        ivCreateGroup = view.findViewById(R.id.iv_createGroup);
        tvGroupName = view.findViewById(R.id.edt_addGroupTitle);
        rvSelectedUser = view.findViewById(R.id.rv_selectedUsers);

        ivBack.setOnClickListener(view1 -> {


            getActivity().onBackPressed();


        });
        ivCreateGroup.setOnClickListener(view1 -> {



            // An empty name blocks creation, puts the error on the field and focuses it. A name
            // made only of spaces is not empty to TextUtils and passes this check.
            if (TextUtils.isEmpty(tvGroupName.getText().toString())) {
                tvGroupName.setError(getString(R.string.enter_group_name));
                tvGroupName.requestFocus();

            } else {

                // A non-empty tag marks that downscaling finished and that outputFile could be
                // read. The tag is set only in the onComplete callbacks in onActivityResult.
                if (ivGroupImage.getTag() != null && !TextUtils.isEmpty(ivGroupImage.getTag().toString())) {


                    uploadProfilePic(tvGroupName.getText().toString(), outputFile);

                } else {

                    // Without an image, the group is created directly, with an empty string as the
                    // second argument.
                    createGroup(tvGroupName.getText().toString(), "");

                }


            }


        });
        // Starting with no tag means a new group has no image until one has been processed.
        ivGroupImage.setTag(null);
        ivGroupImage.setOnClickListener(view1 -> {

            // The tag is cleared before the popup opens. If the user then backs out or processing
            // fails, create goes ahead without an image, even though the earlier bitmap is still
            // on screen.
            ivGroupImage.setTag(null);
            onChooseImageClick();


        });


        // The first list is a four-column grid over the inherited selectedUsers, and the fragment
        // listens for each item's cancel click.
        newGroupAdapter = new NewGroupAdapter(getActivity(), selectedUsers);

        rvSelectedUser.setLayoutManager(new GridLayoutManager(getActivity(), 4));


        rvSelectedUser.setAdapter(newGroupAdapter);
        newGroupAdapter.setOnClickListener(AddGroupTitleFragment.this);


        tvGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvGroupName.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    tvGroupName.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvGroupName.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    tvGroupName.setTextColor(getResources().getColor(R.color.grey));
                }
            }
        });

        return view;


    }

    /**
     * Builds a new adapter over the given list and switches to a horizontal single-row layout.
     * After the first removal, the grid set up in onCreateView is no longer used.
     */
    public void populateRecyclerviewNewGroup(List<ScrambleContact> userArrayList) {

        newGroupAdapter = new NewGroupAdapter(getActivity(), userArrayList);
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvSelectedUser.setLayoutManager(horizontalLayoutManagaer);
        rvSelectedUser.setAdapter(newGroupAdapter);
        newGroupAdapter.setOnClickListener(AddGroupTitleFragment.this);


    }


    @Override
    public void onCancelClick(int position) {


        // remove(Object) drops the first element equal to the item at this position; that is the
        // item itself unless an equal entry comes before it. A position out of range throws from
        // get. The list is then redrawn through populateRecyclerviewNewGroup.
        if (selectedUsers.contains(selectedUsers.get(position))) {
            selectedUsers.remove(selectedUsers.get(position));
            populateRecyclerviewNewGroup(selectedUsers);
        }

    }


    void onChooseImageClick() {


        Utils.hideKeyboard(getActivity(), tvGroupName);
        // The gallery and camera choices are routed to the permission-checked helpers below.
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

        // Missing camera permissions are requested under code 123. Once they are granted,
        // onRequestPermissionsResult opens the camera, so the capture goes ahead without a second
        // tap.
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            requestPermissions(PERMISSIONS, 123);
        } else {
            openCamera();
        }

    }


    /**
     * Returns true without checking anything below API 23, where permissions are granted at
     * install time. It also returns true when context or permissions is null, and for an empty
     * list. Otherwise it returns false at the first permission that is not granted.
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

        // Both read and write storage access must be granted. If either is missing, both are
        // requested under code 456, and that result handler calls this method again to launch the
        // picker.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {


            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);

        } else {

            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picker's result comes back in onActivityResult under request code 500.
            startActivityForResult(i, 500);

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 500:
                // The gallery result is handled whenever data is present. The chosen URI is
                // downscaled into a fresh jpg file from CacheHelper, which replaces outputFile.
                if (data != null) {
                    Uri imageUri = data.getData();
                    ImageDownscaler imageDownscaler = new ImageDownscaler(getActivity(), 1200);
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    imageDownscaler.processBitmapUri(imageUri, outputFile, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            // The tag is set only when the output can be read, and that tag is
                            // what makes create upload the image.
                            if (outputFile.canRead()) {
                                ivGroupImage.setTag(outputFile.getAbsolutePath());
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                // An inSampleSize of 2 decodes the preview at half width and half
                                // height; for example, a 1200x900 file gives a 600x450 bitmap. The
                                // full-size file is the one handed to uploadProfilePic.
                                bmOptions.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bmOptions);
                                if (bitmap != null)
                                    ivGroupImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(getActivity(), com.ixmelor.R.string.selected_file_err, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;


            // Request code 400 reads the inherited outputFileUri and needs RESULT_OK. A null URI
            // returns from the method at once.
            case 400:
                if (resultCode == Activity.RESULT_OK) {
                    if (outputFileUri == null)
                        return;

                    ImageDownscaler imageDownscaler = new ImageDownscaler(getActivity(), 1200);
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    // This overload also takes the inherited cameraImageFilePath. On success, the
                    // output file is passed to CacheHelper.scanFile before the preview is decoded.
                    imageDownscaler.processBitmapUri(outputFileUri, outputFile, cameraImageFilePath, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            if (outputFile.canRead()) {

                                ivGroupImage.setTag(outputFile.getAbsolutePath());
                                CacheHelper.scanFile(getActivity(), outputFile);
                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                bmOptions.inSampleSize = 2;
                                Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), bmOptions);
                                if (bitmap != null)
                                    ivGroupImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(getActivity(), R.string.camera_image_err, Toast.LENGTH_LONG).show();
                        }
                    });
                    // The URI is cleared once processing has started, so a later result under 400
                    // without a new URI stops at the null check.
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
                // For the camera request, the first two results must both be granted before the
                // camera opens. Otherwise a toast reports the permission error.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), R.string.camera_permission_err, Toast.LENGTH_LONG).show();
                }
                break;
            case 456:
                // granted starts false, so an empty result counts as a denial. The loop stops at
                // the first denial; for example, [GRANTED, DENIED] ends false. No message is shown
                // when access is denied.
                boolean granted = false;
                if (grantResults.length > 0) {
                    for (int r : grantResults) {
                        granted = (r == PackageManager.PERMISSION_GRANTED);
                        if (!granted)
                            break;
                    }
                }
                // When access is granted, the method runs again, checks again and launches the
                // gallery picker.
                if (granted)
                    attachFromGallery();
                break;
        }
    }


}
