/*
 * Lists device contacts that have a valid email address and sends an invite email to the one the
 * user taps. When the view is created, READ_CONTACTS is checked. If it is granted, loadFriends
 * fills the shared friends list and refreshes the adapter. Otherwise the permission is requested,
 * and onRequestPermissionsResult loads the list on grant. A tap calls proceed, which appends a
 * store link to the typed message and opens an email chooser.
 */
package com.ixmelor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.R;
import com.ixmelor.adapters.FriendsAdapter;
import com.ixmelor.models.Friend;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InviteFriendsFragment extends Fragment {

    /**
     * Captured in onCreate and used for the adapter, content queries and starting activities.
     */
    private Activity activity;
    private FriendsAdapter adapter;
    private EditText edtMsg;
    /**
     * Matches the permission request to its result in onRequestPermissionsResult.
     */
    private final int REQUEST_READ_CONTACTS = 102;
    /**
     * The adapter is given this same list, and loadFriends refills it in place before notifying.
     */
    private List<Friend> friends = new ArrayList<>();

    public InviteFriendsFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        RecyclerView listFriends = view.findViewById(R.id.list_friends);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // The row listener casts the clicked view's tag to Friend, so each row's tag must hold its
        // Friend.
        adapter = new FriendsAdapter(activity, friends, view1 -> proceed((Friend) view1.getTag()));
        listFriends.setAdapter(adapter);
        listFriends.setLayoutManager(layoutManager);
        edtMsg = view.findViewById(R.id.edt_message);
        return view;
    }

    private void proceed(Friend friend) {
        String msg = edtMsg.getText().toString();
        // An empty message shows a toast and sends nothing.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(activity, R.string.please_fill_your_msg, Toast.LENGTH_LONG).show();
            return;
        }
        final String packageName = "https://play.google.com/store/apps/details?id=";
        // After a blank line, the link is the store prefix followed by this app's package name.
        msg += String.format("\n\nPlease check the following link:\n%s%s", packageName,
                activity.getApplication().getPackageName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of recipients; here there is only the tapped contact.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{friend.getEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Invite to Beet - Android");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(intent, "Choose an Email client:"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_frag_back).setOnClickListener(view1 -> activity.onBackPressed());
        ((TextView) view.findViewById(R.id.txt_frag_name)).setText(R.string.invite_friend);

        // Loads now only if permission is already held; otherwise loading waits for the permission
        // result.
        if (checkPermissionReadContacts(activity)) {
            loadFriends();
        }
    }

    private void loadFriends() {
        // Cleared first so a second load does not duplicate entries.
        friends.clear();
        // The contact's photo thumbnail URI is read and decoded as an image when present.
        String[] projection = {ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};
        Uri uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        Uri photoUri = Uri.withAppendedPath(uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        // Excludes rows whose address is null or empty; results are sorted by display name,
        // ascending.
        String selection = ContactsContract.CommonDataKinds.Email.ADDRESS + " IS NOT NULL AND " + ContactsContract.CommonDataKinds.Email.ADDRESS + " <> ''";
        // Contactables returns phone rows as well as email rows, and the address column then holds
        // a number, so the pattern check below drops those rows.
        Cursor emailCursor = activity.getContentResolver().query(uri, projection, selection, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");
        if (emailCursor != null) {
            while (emailCursor.moveToNext()) {
                try {
                    // getColumnIndexOrThrow throws if a column is missing; the outer catch logs it
                    // and skips the row.
                    String email = emailCursor.getString(emailCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.ADDRESS));
                    String name = emailCursor.getString(emailCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    String img = emailCursor.getString(emailCursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                    Friend friend = new Friend();
                    if (!TextUtils.isEmpty(email)) {
                        // matches needs the whole string to fit the email pattern, so an address
                        // with extra text around it is skipped.
                        if (!email.matches(Patterns.EMAIL_ADDRESS.pattern())) {
                            continue;
                        }
                        friend.setEmail(email);
                        friend.setName(name);
                        // If the thumbnail cannot be read, the IOException is logged and the
                        // friend is still added without an image. decodeStream returns null for
                        // undecodable data.
                        if (img != null) {
                            try {
                                InputStream in = activity.getContentResolver().openInputStream(Uri.parse(img));
                                if (in != null) {
                                    try {
                                        friend.setImage(BitmapFactory.decodeStream(in));
                                    } finally {
                                        // Closed in finally so a failed decode does not leave the
                                        // stream open.
                                        in.close();
                                    }
                                }
                            } catch (IOException e) {
                                Log.e("Exception", "error loading contact photo", e);
                            }
                        }
                        friends.add(friend);
                    }
                } catch (Exception e) {
                    Log.e("Exception", "error in contact sync", e);
                }
            }
            emailCursor.close();
        }
        // Runs even when the query returns null, leaving the list empty.
        adapter.notifyDataSetChanged();
    }

    private boolean checkPermissionReadContacts(Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                // Requested through the fragment, so the result comes back to this fragment.
                // WRITE_CONTACTS is asked for as well, but only the first result is checked.
                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS},
                        REQUEST_READ_CONTACTS);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                // grantResults is empty when the request is cancelled. Index 0 is READ_CONTACTS,
                // the first permission requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadFriends();
                }
                break;
        }
    }
}
