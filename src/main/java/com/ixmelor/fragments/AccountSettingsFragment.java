/*
 * Account settings screen that extends `AccountSettingsPresenter` and registers itself as its
 * listener in `onCreate`. The presenter's `setMyProfile` callback, together with the cached user
 * read in `onViewCreated`, fills the name, contact and avatar views. Clicks open the settings
 * dialogs, a confirm-then-delete flow and a validated email-change dialog. A profile picture comes
 * from the camera or the gallery, each behind a runtime permission request. The result is
 * downscaled into a new cached JPEG in `onActivityResult`, then uploaded and shown.
 */
package com.ixmelor.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.Presenter.AccountSettingsPresenter;
import com.ixmelor.R;
import com.ixmelor.listeners.AccountSettingsListener;
import com.ixmelor.utils.ImageDownscaler;
import com.ixmelor.utils.Utils;
import com.ixmelor.views.ProfileImagePopUp;

import zalvovo.xmpp.core.ISimpleCallBack;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.helper.CacheHelper;

public class AccountSettingsFragment extends AccountSettingsPresenter implements View.OnClickListener,
        AccountSettingsListener {

    /**
     * These view fields are assigned only in `onCreateView`, so `setMyProfile` can update the
     * screen only after the view exists.
     */
    private TextView tvContactName;
    private TextView tvEmail;
    private ImageView userImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with the inherited presenter so that its profile callback
        // reaches `setMyProfile` below.
        setAccountSettingsListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account_settings, container, false);
        tvContactName = v.findViewById(R.id.tv_contact_name);
        tvEmail = v.findViewById(R.id.tv_email);
        ImageView ivFrag = v.findViewById(R.id.iv_frag_back);
        userImage = v.findViewById(R.id.img_contact);
        ivFrag.setOnClickListener(this);
        v.findViewById(R.id.chatBackUp).setOnClickListener(this);
        v.findViewById(R.id.changeEmail).setOnClickListener(this);
        v.findViewById(R.id.deleteAccount).setOnClickListener(this);
        // The lambda parameter is named `v1` because `v` already names the inflated root view in
        // this scope.
        userImage.setOnClickListener(v1 -> onChooseImageClick());

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvToolbarHeading = view.findViewById(R.id.txt_frag_name);
        tvToolbarHeading.setText(R.string.settings);
        view.findViewById(R.id.select_wallpaper).setOnClickListener(this);
        view.findViewById(R.id.invite_friend).setOnClickListener(this);

        // When no user is cached the labels keep their layout defaults; the presenter callback can
        // still fill them later.
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        if (user != null) {
            // An empty avatar URL skips loading, leaving whatever image the layout provides.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Utils.getUtils().loadUserImageByPicassso(AccountSettingsFragment.this
                        .getActivity(), user.getAvatarUrl(), userImage);
            }
            tvEmail.setText(user.getPhoneNumber());
            tvContactName.setText(user.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_frag_back:
                getActivity().onBackPressed();
                break;
            case R.id.select_wallpaper:
                showWallpapersDialog();
                break;
            case R.id.chatBackUp:
                showChatBackUpDialog();
                break;
            case R.id.changeEmail:
                onChangeEmailClick();
                break;
            case R.id.deleteAccount:
                onDeleteAccountClick();
                break;
            case R.id.invite_friend:
                inviteFriend();
                break;
        }
    }

    @Override
    public void setMyProfile(String myname, String email, String avatarURL) {

        if (!TextUtils.isEmpty(avatarURL)) {
            Utils.getUtils().loadUserImageByPicassso(getActivity(), avatarURL, userImage);
        }
        tvEmail.setText(email);
        tvContactName.setText(myname);
    }

    void onDeleteAccountClick() {

        // `deleteAccount` runs only from the positive button, after the dialog is dismissed;
        // cancelling or tapping outside does nothing.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(R.string.delete_acc_msg);
        alertDialogBuilder.setTitle(R.string.alert);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.yes_delete, (dialog, id) -> {
            dialog.dismiss();
            deleteAccount();
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        alertDialogBuilder.show();

    }

    void onChangeEmailClick() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_change_email);

        EditText edtOldEmail = dialog.findViewById(R.id.edt_old_email);
        EditText edtNewEmail = dialog.findViewById(R.id.edt_new_email);

        // Both focus listeners tint the underline, icon and text in the primary color while the
        // field is focused and grey otherwise.
        edtOldEmail.setOnFocusChangeListener((v, hasFocus) -> {
            ColorStateList newColor = ColorStateList.valueOf(getResources().getColor(
                    hasFocus ? R.color.colorPrimary : R.color.grey));
            edtOldEmail.setBackgroundTintList(newColor);
            edtOldEmail.setCompoundDrawablesWithIntrinsicBounds(hasFocus ? R.drawable.ic_email_icon_green : R.drawable.ic_email_icon_grey, 0, 0, 0);
            edtOldEmail.setTextColor(getResources().getColor(hasFocus ? R.color.colorPrimary : R.color.grey));
        });

        edtNewEmail.setOnFocusChangeListener((v, hasFocus) -> {
            ColorStateList newColor = ColorStateList.valueOf(getResources().getColor(
                    hasFocus ? R.color.colorPrimary : R.color.grey));
            edtNewEmail.setBackgroundTintList(newColor);
            edtNewEmail.setCompoundDrawablesWithIntrinsicBounds(hasFocus ? R.drawable.ic_email_icon_green : R.drawable.ic_email_icon_grey, 0, 0, 0);
            edtNewEmail.setTextColor(getResources().getColor(hasFocus ? R.color.colorPrimary : R.color.grey));
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btnDone).setOnClickListener(view -> {
            if (TextUtils.isEmpty(edtOldEmail.getText().toString())) {
                edtOldEmail.setError(edtOldEmail.getContext().getString(R.string.old_email_err));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(edtOldEmail.getText().toString()).matches()) {
                edtOldEmail.setError(edtOldEmail.getContext().getString(R.string.valid_email_err));
            } else if (TextUtils.isEmpty(edtNewEmail.getText().toString())) {
                edtNewEmail.setError(edtNewEmail.getContext().getString(R.string.new_email_err));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(edtNewEmail.getText().toString()).matches()) {
                edtNewEmail.setError(edtNewEmail.getContext().getString(R.string.valid_email_err));
            } else if (edtOldEmail.getText().toString().equals(edtNewEmail.getText().toString())) {
                edtNewEmail.setError(edtNewEmail.getContext().getString(R.string.same_email_err));
            } else {
                // The dialog closes as soon as `changeEmail` is called, whatever that call later
                // reports.
                changeEmail(edtOldEmail.getText().toString(), edtNewEmail.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    void onChooseImageClick() {

        ProfileImagePopUp popUp = new ProfileImagePopUp(getActivity(), new ProfileImagePopUp.ProfileImagePopUpCallback() {
            @Override
            public void onGallery() {
                attachFromGallery();
            }

            @Override
            public void onCamera() {
                onCameraClick();
            }
        });
        Rect displayFrame = new Rect();
        View decorView = getActivity().getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(displayFrame);
        // The popup is anchored to the window's decor view with argument 0; its gallery and camera
        // callbacks route to the two permission-checked flows below.
        popUp.show(decorView, 0);
    }

    private void onCameraClick() {
        // Request code 123 must match the camera case in `onRequestPermissionsResult`, which opens
        // the camera once the permissions are granted.
        if (!hasPermissions(getActivity(), PERMISSIONS))
            requestPermissions(PERMISSIONS, 123);
        else {
            openCamera();
        }
    }

    /**
     * Returns true without checking below Android M, where runtime permissions do not exist, and
     * also when the context or the array is null or the array is empty.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void attachFromGallery() {
        // Both storage permissions are needed before the picker opens with request code 500;
        // otherwise request 456 is made, and a full grant there calls this method again.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickIntent, 500);
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    456);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 400 handles a camera capture and 500 a gallery pick; any other code is
        // ignored.
        switch (requestCode) {
            case 400:
                if (resultCode == Activity.RESULT_OK) {
                    // Without a capture URI there is nothing to process, so the result is dropped.
                    if (outputFileUri == null)
                        return;
                    ImageDownscaler imageDownscaler = new ImageDownscaler(getActivity(), 1200);
                    // `outputFile` is a field, so the asynchronous callback reads whichever file
                    // was assigned last; a second result arriving before completion would redirect
                    // the first callback.
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    imageDownscaler.processBitmapUri(outputFileUri, outputFile, cameraImageFilePath, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            // `canRead` guards against a downscale that completed without
                            // producing a readable file, in which case nothing is uploaded or
                            // shown.
                            if (outputFile.canRead()) {
                                uploadProfilePic(outputFile);
                                // Only the camera path scans the file into the media store; the
                                // gallery path skips this step.
                                CacheHelper.scanFile(getActivity(), outputFile);
                                BitmapFactory.Options optionsOut = new BitmapFactory.Options();
                                optionsOut.inSampleSize = 2;
                                Utils.getUtils().loadImageFromFile(getActivity(), outputFile, userImage);
                            }

                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(getActivity(), R.string.camera_image_err, Toast.LENGTH_LONG).show();
                        }
                    });

                    // Cleared right after processing starts, so a repeated result for code 400
                    // returns early; the downscaler has already received the URI as an argument.
                    outputFileUri = null;
                }
                break;
            case 500:
                // Only the presence of result data is checked here, not `resultCode`.
                if (null != data) {
                    Uri selectedImageUri = data.getData();
                    ImageDownscaler imageDownscaler = new ImageDownscaler(getActivity(), 1200);
                    outputFile = CacheHelper.generateNewImageFile("jpg");
                    imageDownscaler.processBitmapUri(selectedImageUri, outputFile, new ISimpleCallBack() {
                        @Override
                        public void onComplete() {
                            if (outputFile.canRead()) {
                                uploadProfilePic(outputFile);
                                BitmapFactory.Options optionsOut = new BitmapFactory.Options();
                                optionsOut.inSampleSize = 2;
                                Utils.getUtils().loadImageFromFile(getActivity(), outputFile, userImage);
                            }

                        }

                        @Override
                        public void onFailed() {
                            Toast.makeText(getActivity(), R.string.selected_file_err, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // The camera case reads the first two results, so it relies on PERMISSIONS holding
                // at least two entries in the order they were requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(getActivity(), R.string.camera_permission_err, Toast.LENGTH_LONG).show();
                }
                break;
            case 456:
                // `isAllowed` stays false for an empty result array, which happens when the
                // request is interrupted. The loop stops at the first denial, so for example
                // {GRANTED, DENIED} ends false.
                boolean isAllowed = false;
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        isAllowed = result == PackageManager.PERMISSION_GRANTED;
                        if (!isAllowed)
                            break;
                    }
                }
                // The retry goes back through `attachFromGallery`, which re-checks both
                // permissions before launching the picker; a denial ends silently with no message.
                if (isAllowed)
                    attachFromGallery();
                break;
            default:
                break;
        }
    }
}
