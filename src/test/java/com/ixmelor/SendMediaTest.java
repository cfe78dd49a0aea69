package com.ixmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.PopupWindow;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zalvovo.xmpp.core.MediaStatus;
import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.extensions.AudioExtension;
import zalvovo.xmpp.extensions.ContactExtension;
import zalvovo.xmpp.extensions.DocumentExtension;
import zalvovo.xmpp.extensions.ImageExtension;
import zalvovo.xmpp.extensions.LocationExtension;
import zalvovo.xmpp.extensions.VideoExtension;

/** Media sent from the chat screen: uploaded to the API stand-in, received by the peer with the link. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaTest {

    static ChatFragment openChat(StartActivity activity, String[] me, String[] peer) {
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactName", "Ben");
        args.putString("ContactNameString", "Ben");
        args.putString("JabberIdToString", peer[2]);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();
        return chat;
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ExtensionElement> T received(List<Message> inbox, String element, String namespace) {
        Hosts.waitFor(element + " at the peer", 30, () -> inbox.stream().anyMatch(m -> m.hasExtension(element, namespace)));
        Message message = inbox.stream().filter(m -> m.hasExtension(element, namespace)).findFirst().get();
        inbox.remove(message);
        return (T) message.getExtension(element, namespace);
    }

    /** Taps the attachment button, then a source in the popup; returns the picker the app started. */
    private static Intent pick(ChatFragment chat, StartActivity activity, int source) {
        chat.getView().findViewById(R.id.chatAttach).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(source).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private static void answer(StartActivity activity, Intent picker, Uri uri) {
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static RoboCursor row(String[] columns, Object... values) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(new Object[][]{values});
        return cursor;
    }

    @Test
    public void eachAttachmentReachesThePeer() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        List<Message> inbox = new CopyOnWriteArrayList<>();
        ben.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        // the user allows storage when the app asks at start (StartActivity makes the media folders)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        ChatFragment chat = openChat(activity, me, peer);
        ContentResolver resolver = activity.getContentResolver();

        // an image from the gallery; the peer's link serves the image file the app sends, not its thumbnail
        Intent gallery = pick(chat, activity, R.id.btnGallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        byte[] png = png();
        shadowOf(resolver).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(png));
        answer(activity, gallery, image);
        ImageExtension sentImage = received(inbox, ImageExtension.ELEMENT, ImageExtension.NAMESPACE);
        assertArrayEquals(Files.readAllBytes(new File(GroupChatTest.text("SELECT media_local_path FROM ScrambleMessage WHERE media_type = ?",
                MediaTypes.IMAGE_MEDIA.ordinal())).toPath()), get(sentImage.getUrl()));

        // a photo from the camera app comes back as a bitmap
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = pick(chat, activity, R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        received(inbox, ImageExtension.ELEMENT, ImageExtension.NAMESPACE);

        // a video (its picker needs a system decoder for the thumbnail, so it goes to the presenter)
        File video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "not really a video".getBytes(StandardCharsets.UTF_8));
        File thumb = new File(activity.getCacheDir(), "clip.png");
        Files.write(thumb.toPath(), png);
        chat.sendMedia(thumb, video, MediaTypes.VIDEO_MEDIA, "", "", "", "", "", "18 B", "mp4");
        VideoExtension sentVideo = received(inbox, VideoExtension.ELEMENT, VideoExtension.NAMESPACE);
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(sentVideo.getUrl()));

        // a file the picker cannot open is refused with a toast
        Uri gone = Uri.parse("content://com.android.providers.downloads.documents/document/gone");
        shadowOf(resolver).registerInputStreamSupplier(gone, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("the file was removed");
            }
        });
        answer(activity, pick(chat, activity, R.id.btnDocument), gone);
        assertEquals(activity.getString(R.string.selected_file_err), ShadowToast.getTextOfLatestToast());

        // a document keeps its name and type; the peer can fetch the same bytes
        Intent documents = pick(chat, activity, R.id.btnDocument);
        Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/9");
        byte[] minutes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        shadowOf(resolver).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(minutes));
        shadowOf(resolver).setCursor(document, row(new String[]{OpenableColumns.DISPLAY_NAME}, "minutes.txt"));
        answer(activity, documents, document);
        DocumentExtension sentDocument = received(inbox, DocumentExtension.ELEMENT, DocumentExtension.NAMESPACE);
        assertEquals("txt", sentDocument.getMimeType());
        assertArrayEquals(minutes, get(sentDocument.getUrl()));
        // the own row leaves the uploading state, so its progress bar goes
        Hosts.waitFor("the document marked uploaded", 10, () -> OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage"
                + " WHERE media_type = ? AND media_status = ?", MediaTypes.DOCUMENT_MEDIA.ordinal(), MediaStatus.UPLOADED.ordinal()) == 1);

        // a voice note recorded with AudioController, sent from the record bar
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(null, pick(chat, activity, R.id.btnAudio));
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.chatRecordLayout).getVisibility());
        byte[] voice = "recorded voice".getBytes(StandardCharsets.UTF_8);
        Files.write(recording(chat).toPath(), voice); // what the microphone would have written
        chat.getView().findViewById(R.id.chatRecordSend).performClick();
        AudioExtension sentAudio = received(inbox, AudioExtension.ELEMENT, AudioExtension.NAMESPACE);
        assertArrayEquals(voice, get(sentAudio.getUrl()));

        // the last known position
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(null, pick(chat, activity, R.id.btnLocation));
        assertEquals(activity.getString(R.string.chatscreen_no_location), ShadowToast.getTextOfLatestToast());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals(null, pick(chat, activity, R.id.btnLocation));
        LocationExtension sentLocation = received(inbox, LocationExtension.ELEMENT, LocationExtension.NAMESPACE);
        assertEquals("52.52", sentLocation.getLat());
        assertEquals("13.405", sentLocation.getLng());

        // a contact card from the contacts picker
        Intent contacts = pick(chat, activity, R.id.btnContact);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts.getData());
        Uri contact = Uri.parse("content://com.android.contacts/data/5");
        shadowOf(resolver).setCursor(contact, row(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, "Carl", "+49 30 1234"));
        answer(activity, contacts, contact);
        ContactExtension sentContact = received(inbox, ContactExtension.ELEMENT, ContactExtension.NAMESPACE);
        assertEquals("Carl", sentContact.getName());
        assertEquals("+49 30 1234", sentContact.getPhone());
        ben.disconnect();
    }

    /** The file the record bar will send (the recorder writes nothing here). */
    private static File recording(ChatFragment chat) throws Exception {
        Field screen = ChatFragment.class.getDeclaredField("screen");
        screen.setAccessible(true);
        Object helper = screen.get(chat);
        Field file = helper.getClass().getDeclaredField("audioFile");
        file.setAccessible(true);
        return (File) file.get(helper);
    }
}
