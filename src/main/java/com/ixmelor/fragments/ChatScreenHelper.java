/*
 * Builds the chat screen shared by both chat fragments and turns user actions into calls on a
 * Sender. The constructor finds the views, wires the buttons and adds an input field made in code.
 * Typed text and keyboard GIFs go out through sendText, and throttled typing notices through
 * sendTyping. Locations, contacts, voice notes, images, videos and documents go through sendMedia,
 * with files first copied into the cache dirs. Each attachment picker stores its kind in
 * pendingPick before it starts, and onActivityResult reads that field to choose a handler, so only
 * the latest pick is remembered. The status line keeps its last text so that showTyping can
 * restore it.
 */
package com.ixmelor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.calling.MarshMallowPermission;
import com.ixmelor.calling.VideoCallActivity;
import com.ixmelor.utils.AudioController;
import com.ixmelor.utils.Prefs;
import com.ixmelor.utils.Utils;
import com.ixmelor.views.AttachmentsPopUp;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.helper.CacheHelper;

/**
 * The views ChatFragment and GroupChatFragment share (fragment_chat): toolbar texts, message list,
 * wallpaper, input field with typing states and keyboard GIFs, quote bar, attachments and calls.
 * Pickers are started from the activity under REQUEST_ATTACHMENT, and StartActivity hands their
 * results to the chat fragment, which passes them to onActivityResult here.
 */
class ChatScreenHelper implements AttachmentsPopUp.AttachmentsPopUpCallback {
    /**
     * Package-visible because the picker result returns through the activity. onActivityResult
     * ignores every other request code.
     */
    static final int REQUEST_ATTACHMENT = 53213;
    /**
     * The call, camera, voice-note and location requests all share this code. Each method returns
     * after asking for permission, so the action runs only on a later tap.
     */
    private static final int REQUEST_PERMISSION = 9;
    /**
     * PICK_MEDIA is 0, the default value of pendingPick, so a result read before any pick is
     * treated as gallery media.
     */
    private static final int PICK_MEDIA = 0, PICK_CAMERA = 1, PICK_DOCUMENT = 2, PICK_CONTACT = 3;

    /**
     * How the screen hands its input to its presenter.
     */
    interface Sender {
        void sendText(String text, boolean isGif);

        /**
         * Location and contact messages pass null files and empty strings for the fields they do
         * not use.
         */
        void sendMedia(File thumb, File file, MediaTypes type, String lat, String lng, String address,
                       String contactName, String contactPhone, String fileSize, String fileType);

        void sendTyping();
    }

    private final Fragment fragment;
    private final Sender sender;
    final TextView txtName;
    private final TextView txtStatus, txtQuote;
    private final RecyclerView recyclerView;
    private final EditText edtMessage;
    private final View quoteLayout, recordLayout;
    /**
     * Both are null when no quote is chosen. Only setQuote sets them, and the fragments read them
     * in sendText.
     */
    String quoteText, quoteId;
    /**
     * The last status set, shown again when typing ends; it is empty until the first setStatus.
     */
    private String statusText = "";
    /**
     * A time in milliseconds. It starts at 0, so the first keystroke always sends a typing notice.
     */
    private long lastTypingSent;
    private int pendingPick;
    /**
     * Created on the first voice note and reused after that.
     */
    private AudioController audioController;
    /**
     * The file of the latest recording, which the record bar's send button reads.
     */
    private File audioFile;

    ChatScreenHelper(Fragment fragment, View view, RecyclerView.Adapter adapter, String name, String avatar, Sender sender) {
        this.fragment = fragment;
        this.sender = sender;
        Context context = view.getContext();
        txtName = view.findViewById(R.id.chatName);
        txtStatus = view.findViewById(R.id.chatStatus);
        txtQuote = view.findViewById(R.id.chatQuoteText);
        quoteLayout = view.findViewById(R.id.chatQuoteLayout);
        recordLayout = view.findViewById(R.id.chatRecordLayout);

        txtName.setText(name);
        if (!TextUtils.isEmpty(avatar))
            Utils.getUtils().loadUserImage(context, avatar, view.findViewById(R.id.chatAvatar));
        showWallpaper(context, view.findViewById(R.id.chatWallpaper));

        recyclerView = view.findViewById(R.id.chatMessages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The list fills from the bottom, so a short conversation sits just above the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Built in code so that its input connection can accept GIFs from the keyboard.
        edtMessage = newMessageField(context);
        ((ViewGroup) view.findViewById(R.id.chatInputContainer)).addView(edtMessage);

        view.findViewById(R.id.chatBack).setOnClickListener(v -> fragment.getActivity().onBackPressed());
        view.findViewById(R.id.chatSend).setOnClickListener(v -> {
            // Nothing is sent while the field is empty. The field is cleared later by the
            // fragment's messageSent, not here.
            if (edtMessage.length() > 0)
                sender.sendText(edtMessage.getText().toString(), false);
        });
        view.findViewById(R.id.chatAttach).setOnClickListener(v -> new AttachmentsPopUp(context, this).show(v, 0));
        view.findViewById(R.id.chatQuoteClose).setOnClickListener(v -> setQuote(null, null));
        view.findViewById(R.id.chatRecordCancel).setOnClickListener(v -> {
            audioController.stopRecording(false);
            recordLayout.setVisibility(View.GONE);
        });
        // Cancel and send both stop the recording and hide the bar, but only send passes the file
        // on.
        view.findViewById(R.id.chatRecordSend).setOnClickListener(v -> {
            audioController.stopRecording();
            recordLayout.setVisibility(View.GONE);
            // A zero-length file, meaning nothing was recorded, is not sent.
            if (audioFile.length() > 0)
                sendFile(null, audioFile, MediaTypes.AUDIO_MEDIA);
        });
    }

    /**
     * The field sends a composing state at most every 3 s while text is typed (the other side
     * drops it after 8 s), and sends a GIF the keyboard commits as its link.
     */
    private EditText newMessageField(Context context) {
        EditText editText = new EditText(context) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
                InputConnection connection = super.onCreateInputConnection(outAttrs);
                // Tells the keyboard that this field accepts GIF content.
                EditorInfoCompat.setContentMimeTypes(outAttrs, new String[]{"image/gif"});
                return InputConnectionCompat.createWrapper(connection, outAttrs, (info, flags, opts) -> {
                    // Returning false leaves content without a link URI unhandled.
                    if (info.getLinkUri() == null)
                        return false;
                    sender.sendText(info.getLinkUri().toString(), true);
                    return true;
                });
            }
        };
        editText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setHint(R.string.chatscreen_type_message);
        editText.setMaxLines(4);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: keystrokes at 0 s, 1 s and 3.5 s send notices at 0 s and 3.5 s only,
                // since 3.5 s is more than 3000 ms after the last one. Deleting down to an empty
                // field sends nothing.
                if (s.length() > 0 && System.currentTimeMillis() - lastTypingSent > 3000) {
                    lastTypingSent = System.currentTimeMillis();
                    sender.sendTyping();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return editText;
    }

    /**
     * The saved wallpaper is a file name from the "wallpapers" assets (SelectBeetWallpaper) or
     * a path to an image file.
     */
    private void showWallpaper(Context context, ImageView imageView) {
        // An empty preference keeps the layout's own background.
        String wallpaper = Prefs.getPrefs(context).getWallpaperPath();
        if (TextUtils.isEmpty(wallpaper))
            return;
        try {
            // A path to an existing file wins; otherwise the name is looked up in the assets. An
            // IOException leaves the view unchanged.
            if (new File(wallpaper).exists()) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(wallpaper));
                return;
            }
            try (InputStream in = context.getAssets().open("wallpapers/" + wallpaper)) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            }
        } catch (IOException ignored) {
        }
    }

    private void runOnUi(Runnable runnable) {
        // Skipped when the fragment has no activity, so updates that arrive after detaching are
        // dropped.
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(runnable);
    }

    void setStatus(String status) {
        runOnUi(() -> {
            // statusText is written on the UI thread, the same thread that showTyping reads it on.
            statusText = status;
            txtStatus.setText(status);
        });
    }

    void setOnline(boolean isOnline) {
        // This posts setStatus, which posts again through runOnUi.
        runOnUi(() -> setStatus(fragment.getString(isOnline ? R.string.chatscreen_online : R.string.chatscreen_offline)));
    }

    void showTyping(String who, boolean isTyping) {
        // Example: who set to a name N shows "N " followed by the typing text. A null who shows
        // the typing text alone, and isTyping false restores statusText.
        runOnUi(() -> txtStatus.setText(!isTyping ? statusText
                : (who != null ? who + " " : "") + fragment.getString(R.string.chatscreen_typing)));
    }

    void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    void scrollToBottom() {
        // The check avoids scrolling to -1 when the list is empty.
        if (recyclerView.getAdapter().getItemCount() > 0)
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }

    void setQuote(String text, String id) {
        quoteText = text;
        quoteId = id;
        txtQuote.setText(text);
        // Passing null text hides the bar, which is how both the close button and clearInput drop
        // a quote.
        quoteLayout.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    void clearInput() {
        edtMessage.setText("");
        // The quote is dropped with the text, so a quote applies to one sent message only.
        setQuote(null, null);
    }

    void startCall(long callType, String userId, String name, String avatar, boolean isGroup, String members) {
        Activity activity = fragment.getActivity();
        // Only one call can run at a time, and this check comes before the permission request.
        if (AppController.getInstance().isCallRunning()) {
            Toast.makeText(activity, R.string.call_is_running, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MarshMallowPermission.isAudioRecordAllowed(activity)) {
            MarshMallowPermission.recordAudio(activity, REQUEST_PERMISSION);
            return;
        }
        ScrambleUser user = AppController.getInstance().getScrambleUser();
        Intent intent = new Intent(activity, VideoCallActivity.class);
        intent.putExtra("callType", callType);
        intent.putExtra("callAction", 10);
        intent.putExtra("isGroup", isGroup);
        // Each call gets a new random session id.
        intent.putExtra("sessionId", Utils.generateRandomString());
        intent.putExtra("members", members);
        intent.putExtra("userId", userId);
        intent.putExtra("fromUserID", user.getUid());
        intent.putExtra("fromUserName", user.getName());
        intent.putExtra("participantName", name);
        intent.putExtra("toProfilePic", avatar);
        intent.putExtra("profilePic", avatar);
        fragment.startActivity(intent);
    }

    private void pick(int pick, Intent intent) {
        // This must be stored before the picker starts, since the result carries no sign of which
        // pick it answers.
        pendingPick = pick;
        fragment.getActivity().startActivityForResult(intent, REQUEST_ATTACHMENT);
    }

    @Override
    public void onGallery() {
        pick(PICK_MEDIA, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"}));
    }

    @Override
    public void onDocument() {
        // CATEGORY_OPENABLE limits results to URIs that can be opened as a stream, which
        // sendDocument needs.
        pick(PICK_DOCUMENT, new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE));
    }

    @Override
    public void onContact() {
        // Picks from phone rows, so the result URI has the DISPLAY_NAME and NUMBER columns that
        // sendContact reads.
        pick(PICK_CONTACT, new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
    }

    @Override
    public void onCamera() {
        Activity activity = fragment.getActivity();
        if (!MarshMallowPermission.isCameraAllowed(activity, REQUEST_PERMISSION))
            MarshMallowPermission.cameraAllowInMarshMallow(activity, REQUEST_PERMISSION);
        else
            pick(PICK_CAMERA, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /**
     * Starts a voice note of at most 2 minutes; the record bar sends or cancels it.
     */
    @Override
    public void onAudio() {
        Activity activity = fragment.getActivity();
        if (!MarshMallowPermission.isAudioRecordAllowed(activity)) {
            MarshMallowPermission.recordAudio(activity, REQUEST_PERMISSION);
            return;
        }
        if (audioController == null)
            audioController = new AudioController(activity);
        // A new random name for each recording, so earlier notes are not overwritten.
        audioFile = CacheHelper.getAudioFilePath(activity, Utils.generateAudioRandomString() + ".3gp");
        audioController.startRecording(audioFile);
        recordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the last known position with its address when the geocoder finds one.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onLocation() {
        Activity activity = fragment.getActivity();
        if (!MarshMallowPermission.isReadLocationAllowed(activity, REQUEST_PERMISSION)) {
            MarshMallowPermission.readLocation(activity, REQUEST_PERMISSION);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, then the network provider; if both have no fix, a toast is shown
        // instead.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            Toast.makeText(activity, R.string.chatscreen_no_location, Toast.LENGTH_LONG).show();
            return;
        }
        String address = "";
        try {
            // Asks for at most one address. An IOException or no result leaves the address empty,
            // and the location is still sent.
            List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty())
                address = addresses.get(0).getAddressLine(0);
        } catch (IOException ignored) {
        }
        sender.sendMedia(null, null, MediaTypes.LOCATION_MEDIA, String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), address, "", "", "", "");
    }

    private void sendFile(File thumb, File file, MediaTypes type) {
        // Example: a voice note gets a short size such as "1.2 MB" and the extension "3gp",
        // without the dot.
        sender.sendMedia(thumb, file, type, "", "", "", "", "",
                Formatter.formatShortFileSize(fragment.getActivity(), file.length()), FilenameUtils.getExtension(file.getName()));
    }

    /**
     * Images are stored with CacheHelper.saveImage and get a thumbnail of at most 200 px.
     */
    private void sendImage(Bitmap bitmap) {
        Context context = fragment.getActivity();
        // Example: a 1000×500 bitmap gives a scale of 200/1000 = 0.2 and a 200×100 thumbnail.
        float scale = 200f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        File file = CacheHelper.saveImage(context, bitmap);
        // Math.max(1, …) keeps a side from rounding to 0. For example, 4000×5 at scale 0.05 would
        // give a height of 0.25, which rounds to 0, so it becomes 1.
        File thumb = CacheHelper.saveThumbImage(context, Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
        // Nothing is sent unless both the image and the thumbnail were saved.
        if (file != null && thumb != null)
            sendFile(thumb, file, MediaTypes.IMAGE_MEDIA);
    }

    private void sendVideo(ContentResolver resolver, Uri uri) throws IOException {
        // The copy is named by the current time in milliseconds with .mp4, whatever the source
        // type.
        File file = new File(CacheHelper.getVideosFileDir(), System.currentTimeMillis() + ".mp4");
        FileUtils.copyInputStreamToFile(resolver.openInputStream(uri), file);
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        File thumb = frame != null ? CacheHelper.saveThumbImage(fragment.getActivity(), frame) : null;
        // Thrown when no frame could be taken or saved, so the caller shows the file error toast.
        if (thumb == null)
            throw new IOException("no video thumbnail");
        sendFile(thumb, file, MediaTypes.VIDEO_MEDIA);
    }

    private void sendDocument(ContentResolver resolver, Uri uri) throws IOException {
        // The URI's last path segment is used when the provider gives no DISPLAY_NAME.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst())
                name = cursor.getString(0);
        }
        // getName strips any directory part, so the copy lands directly in the documents dir.
        File file = new File(CacheHelper.getDocumentsDir(), FilenameUtils.getName(name));
        FileUtils.copyInputStreamToFile(resolver.openInputStream(uri), file);
        sendFile(null, file, MediaTypes.DOCUMENT_MEDIA);
    }

    private void sendContact(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // If the contact has no row, nothing is sent and no message is shown.
            if (cursor != null && cursor.moveToFirst())
                sender.sendMedia(null, null, MediaTypes.CONTACT_MEDIA, "", "", "", cursor.getString(0), cursor.getString(1), "", "");
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, cancelled picks and results without data are dropped here.
        if (requestCode != REQUEST_ATTACHMENT || resultCode != Activity.RESULT_OK || data == null)
            return;
        ContentResolver resolver = fragment.getActivity().getContentResolver();
        try {
            if (pendingPick == PICK_CAMERA) {
                // A camera intent given no output URI returns a small bitmap in the "data" extra.
                sendImage((Bitmap) data.getExtras().get("data"));
            } else if (pendingPick == PICK_CONTACT) {
                sendContact(resolver, data.getData());
            } else if (pendingPick == PICK_DOCUMENT) {
                sendDocument(resolver, data.getData());
            } else {
                String type = resolver.getType(data.getData());
                // Only a video MIME type goes to sendVideo. Any other or unknown type is decoded
                // as an image.
                if (type != null && type.startsWith("video"))
                    sendVideo(resolver, data.getData());
                else
                    sendImage(MediaStore.Images.Media.getBitmap(resolver, data.getData()));
            }
        } catch (IOException e) {
            // Only IOExceptions reach this toast.
            Toast.makeText(fragment.getActivity(), R.string.selected_file_err, Toast.LENGTH_LONG).show();
        }
    }
}
