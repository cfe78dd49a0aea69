/*
 * Robolectric test that drives AccountSettingsFragment inside a signed-in StartActivity, with
 * accounts and server checks made through Hosts. In order, it checks the profile shown when the
 * screen opens, then a gallery photo that becomes the avatar both on the server and in a message
 * to a contact's connection, then the change-e-mail dialog refusing an address and later accepting
 * one. Later steps reuse the same screen and the app's single user object, so their order matters.
 * Waits poll until a time limit because uploads and stanzas arrive asynchronously.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AccountSettingsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account part of settings: own profile, its photo and its e-mail address. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Fails with ClassCastException when the id names a view that is not a TextView, and with
     * NullPointerException when there is no such view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsShownAndItsPhotoAndEmailChange() throws Exception {
        // The test relies on this array layout: index 0 is the e-mail shown on screen, and index 2
        // is the user name sent as uId and used for profile lookups.
        String[] me = Hosts.verifiedAccount("Max");
        StartActivity activity = Hosts.signedIn(me, "Max");
        AccountSettingsFragment settings = new AccountSettingsFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, settings).commitNow();
        View screen = settings.getView();

        assertEquals("Max", text(screen, R.id.tv_contact_name));
        assertEquals(me[0], text(screen, R.id.tv_email));

        // the photo picked in the gallery is uploaded, becomes the avatar and is sent to the contacts
        String[] ben = Hosts.verifiedAccount("Ben");
        // The peer is made a contact before the upload so that the avatar update sent to contacts
        // has a recipient.
        AppController.getInstance().addContact(ben[0], ben[2], "Ben", "");
        XMPPTCPConnection benDevice = Hosts.peer(ben);
        List<Message> benInbox = new CopyOnWriteArrayList<>();
        // Registered before any click so that no message arriving during the upload is missed;
        // CopyOnWriteArrayList because the connection's thread adds to the list while the test
        // thread reads it.
        benDevice.addAsyncStanzaListener(stanza -> benInbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.img_contact).performClick();
        // The photo source choice appears in a popup window, which is reached here as the latest
        // one Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnGallery).performClick();
        // Takes the pending started activity and checks it is a pick intent; no gallery runs, so
        // the result is delivered by hand below.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        File picked = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a real 64 by 48 PNG so that the URI handed to the fragment points at a
            // readable image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the fragment's result handler directly with request code 500, RESULT_OK and the
        // file's URI, in the shape a gallery reply takes.
        settings.onActivityResult(500, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The null check guards startsWith while the avatar is still unset; the wait ends once the
        // URL points at the local server.
        Hosts.waitFor("the new avatar", 20, () -> AppController.getInstance().getScrambleUser().getAvatarUrl() != null
                && AppController.getInstance().getScrambleUser().getAvatarUrl().startsWith("http://127.0.0.1"));
        // The server profile's avatar must equal the one stored on the device.
        assertEquals(AppController.getInstance().getScrambleUser().getAvatarUrl(), Hosts.api("user_get_profile", "username", me[2]).get("avatar"));
        Hosts.waitFor("the update at Ben", 15, () -> !benInbox.isEmpty());
        // Only the first message is read; its body is JSON naming the sender in uId and the new
        // avatar in url.
        JSONObject update = new JSONObject(benInbox.get(0).getBody());
        assertEquals(me[2], update.getString("uId"));
        assertEquals(AppController.getInstance().getScrambleUser().getAvatarUrl(), update.getString("url"));
        // Closes the peer connection before the e-mail steps, which do not use it.
        benDevice.disconnect();

        // the same address is refused on the screen; a new one is changed on the server and shown
        screen.findViewById(R.id.changeEmail).performClick();
        // The dialog is found as the latest one Robolectric recorded after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_old_email)).setText(me[0]);
        ((EditText) dialog.findViewById(R.id.edt_new_email)).setText(me[0]);
        dialog.findViewById(R.id.btnDone).performClick();
        // A non-null error shows the rejection happened on the screen before any request, and the
        // same dialog stays open for the next attempt.
        assertNotNull(((EditText) dialog.findViewById(R.id.edt_new_email)).getError());
        // A fresh address, so the final step's change cannot clash with an existing one.
        String email = Hosts.newEmail();
        ((EditText) dialog.findViewById(R.id.edt_old_email)).setText("not." + me[0]);
        ((EditText) dialog.findViewById(R.id.edt_new_email)).setText(email);
        dialog.findViewById(R.id.btnDone).performClick();
        // This wrong old address gets past the screen check and only the server refuses it, so the
        // test polls for the toast.
        Hosts.waitFor("the server's refusal", 15, () -> "The old email does not match".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the shown address as it was.
        assertEquals(me[0], text(screen, R.id.tv_email));
        screen.findViewById(R.id.changeEmail).performClick();
        // Fetched again after reopening, since the click may create a new dialog instance.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_old_email)).setText(me[0]);
        ((EditText) dialog.findViewById(R.id.edt_new_email)).setText(email);
        dialog.findViewById(R.id.btnDone).performClick();
        // The dialog closes as soon as the screen check passes, before the server answers.
        assertTrue(!dialog.isShowing());
        // The shown address changes only after the server replies, hence the wait.
        Hosts.waitFor("the new address shown", 15, () -> email.equals(text(screen, R.id.tv_email)));
        Map<String, Object> profile = Hosts.api("user_get_profile", "username", me[2]);
        assertEquals(email, profile.get("email"));
        // On the device, the new address is kept in the user object's phone number field.
        assertEquals(email, AppController.getInstance().getScrambleUser().getPhoneNumber());
        // Checked last, after the change is confirmed both on the server and on the device.
        assertEquals("Email changed", ShadowToast.getTextOfLatestToast());
    }
}
