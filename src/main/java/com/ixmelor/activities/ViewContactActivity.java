/*
 * Shows one contact's name, number and avatar taken from the launching intent, and lets the user
 * dial that number or go back. onCreate binds the views through ButterKnife and copies three
 * string extras into fields, which the call button and the insert-contact flow read later. Adding
 * the contact runs from a granted write-contacts permission result to openInsertContact, then to
 * the system contacts editor, and ends in onActivityResult, which shows a toast when the editor
 * returns RESULT_OK.
 */
package com.ixmelor.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmelor.BeetGlide;
import com.ixmelor.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ViewContactActivity extends BaseActivity {

    private static final String TAG = ViewContactActivity.class.getSimpleName();

    /**
     * The two request codes keep the permission callback and the activity result apart; each
     * handler checks its own code, so results with any other code pass without action.
     */
    private int PERMISSION_REQUEST_CODE_WRITE_CONTACTS = 2312;
    String contactName, contactNumber, contactImage;
    private int INSERT_CONTACT_REQUEST = 2454;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.contactName)
    TextView contactNameText;
    @BindView(R.id.contactNumber)
    TextView contactNumberText;
    @BindView(R.id.contactImage)
    ImageView contactImageView;

    @OnClick(R.id.backBtn)
    void onBackBtnClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.callBtn)
    void onCallBtnClick(View view) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
        // call permission is involved.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contactNumber)));
    }

    /**
     * Returns true below API 23 (M), where permissions are granted at install time; from M on it
     * asks for the runtime grant state of the given permission.
     */
    private boolean hasPhoneContactsPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array, as from an interrupted request, is ignored. Only the first
        // entry is read because requestPermission asks for one permission at a time. A denial
        // shows the toast whatever the request code was.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == PERMISSION_REQUEST_CODE_WRITE_CONTACTS) {
                    openInsertContact(contactName, contactNumber);
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only fills in the system editor's form as a mobile number; the contact is saved only if the
     * user confirms there, and the result comes back through onActivityResult under
     * INSERT_CONTACT_REQUEST.
     */
    private void openInsertContact(String contactName, String contactNumber) {
        Intent addContactIntent = new Intent(Intent.ACTION_INSERT);
        addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        addContactIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber);
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        startActivityForResult(addContactIntent, INSERT_CONTACT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the editor returns a code other than RESULT_OK, so no toast is shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == INSERT_CONTACT_REQUEST) {
                Toast.makeText(this, R.string.contact_added, Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contact);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Intent intent = getIntent();

        // Missing extras leave the fields null; a null or empty avatar string skips the image
        // load, and the view keeps whatever its layout shows.
        if (intent != null) {
            contactName = intent.getStringExtra("ContactNameString");
            contactNumber = intent.getStringExtra("ContactNumberString");
            contactImage = intent.getStringExtra("avatar url");
            contactNameText.setText(contactName);
            contactNumberText.setText(contactNumber);

            Drawable placeholder = getResources().getDrawable(R.drawable.image_placeholder);
            if (contactImage != null && !contactImage.isEmpty()) {
                // A circle crop is applied, and the same placeholder drawable covers both the
                // loading state and a failed load. DiskCacheStrategy.ALL keeps the original and
                // the transformed image on disk.
                BeetGlide.with(ViewContactActivity.this).load(contactImage)
                        .apply(RequestOptions.circleCropTransform())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(placeholder)
                        .error(placeholder).into(contactImageView);
            }
        }
    }
}
