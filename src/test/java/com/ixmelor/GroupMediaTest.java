/*
 * Drives one signed-in user through the pictures of a MUC Light room that a peer's own Smack
 * connection created with her as its only invited member. The flow covers a camera shot sent from
 * the group chat, then the media count on the info screen and the gallery it opens, then a new
 * group picture chosen in the image viewer. Each step is checked on both sides: what the peer
 * receives or reads back from the room, and what the app wrote to its database. Each picker result
 * has to be fed in after the pop-up tap that started that picker.
 */
package com.ixmelor;

import static com.ixmelor.GroupChatTest.inbox;
import static com.ixmelor.GroupChatTest.text;
import static com.ixmelor.GroupSettingsTest.shownText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmelor.activities.ImageViewActivity;
import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.GroupChatFragment;
import com.ixmelor.fragments.GroupMediaFragment;
import com.ixmelor.fragments.GroupSettingFragment;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muclight.MultiUserChatLight;
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import zalvovo.xmpp.core.MediaTypes;
import zalvovo.xmpp.extensions.ImageExtension;

/** Pictures in a group: one sent from the chat, the group's media list, a new group picture. */
@RunWith(RobolectricTestRunner.class)
public class GroupMediaTest {

    /** Taps a button of the pop-up the app showed last. */
    static void tapInPopUp(int id) {
        // Only the most recently shown pop-up window is reachable, so this must run right after
        // the tap that opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** The picker the activity started for a result (passing the permission requests made before). */
    static Intent started(Activity activity, String action) {
        // Drains the queue of activities started for a result. Entries with another action, such
        // as permission requests, are consumed and dropped, so a later call never sees them again.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (action.equals(next.intent.getAction())) return next.intent;
        }
        // The queue ran empty without a matching action, so the picker was never started.
        throw new AssertionError("no " + action);
    }

    @Test
    public void pictureIsSentListedAndSetAsGroupPicture() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] b = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(b);
        LinkedBlockingQueue<Message> benInbox = inbox(ben);
        // Eight characters of a random UUID give each run its own room on the server, for example
        // "pics-3f2a9c1b".
        String node = "pics-" + UUID.randomUUID().toString().substring(0, 8);
        String room = node + "@muclight.localhost";
        // The room is created over the peer's connection, so the peer is its creator and the app's
        // user is invited through the list passed to create.
        MultiUserChatLight pics = MultiUserChatLightManager.getInstanceFor(ben).getMultiUserChatLight(JidCreate.entityBareFrom(room));
        pics.create("Pics", Collections.singletonList(JidCreate.from(me[2] + "@localhost")));
        // storage and camera already allowed on this device (StartActivity makes the media folders then)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        // The group reaches the app only through the sync at log-in, so the chat cannot be opened
        // until its name is stored under the room's full JID.
        Hosts.waitFor("group synced", 15, () -> "Pics".equals(text("SELECT name FROM ScrambleGroup WHERE jid = ?", room)));

        // a camera picture from the attachments, uploaded and sent to the room
        GroupChatFragment chat = new GroupChatFragment();
        // JabberIdToString takes the bare node, not the room JID with its muclight domain;
        // JabberIdFromString is the user's own username.
        Bundle args = new Bundle();
        args.putString("GroupName", "Pics");
        args.putString("ContactNameString", "Pics");
        args.putString("JabberIdToString", node);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        // commitNow attaches the fragment at once, so getView below is not null.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();
        chat.getView().findViewById(R.id.chatAttach).performClick();
        tapInPopUp(R.id.btnCamera);
        // The result carries a 64x48 bitmap in the "data" extra, the form an image-capture result
        // takes when no output file was asked for.
        shadowOf(activity).receiveResult(started(activity, MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // Thirty seconds leaves time for the upload as well as the send.
        Hosts.waitFor("the picture at Ben", 30, () -> !benInbox.isEmpty());
        Message picture = benInbox.poll();
        // The picture travels as an "image" extension in the jabber:image namespace, and its XML
        // must hold a URL on the local host.
        assertTrue(picture.hasExtension("image", "jabber:image"));
        assertTrue(picture.getExtension("image", "jabber:image").toXML().toString().contains("http://127.0.0.1/"));
        // the room's link serves the picture file itself, not its thumbnail
        assertArrayEquals(Files.readAllBytes(new File(text("SELECT media_local_path FROM ScrambleGroupMessage WHERE media_type = ?",
                MediaTypes.IMAGE_MEDIA.ordinal())).toPath()), SendMediaTest.get(((ImageExtension) picture.getExtension("image", "jabber:image")).getUrl()));

        // the info screen counts it and the gallery lists it
        chat.getView().findViewById(R.id.chatTitleLayout).performClick();
        Hosts.waitFor("group info", 5, () -> Hosts.shown(activity) instanceof GroupSettingFragment);
        View info = Hosts.shown(activity).getView();
        // The count is "1" because this room holds exactly one image message.
        Hosts.waitFor("media counted", 10, () -> "1".equals(shownText(info, R.id.tv_media_count)));
        info.findViewById(R.id.iv_media_forward).performClick();
        Hosts.waitFor("gallery", 5, () -> Hosts.shown(activity) instanceof GroupMediaFragment);
        RecyclerView gallery = Hosts.shown(activity).getView().findViewById(R.id.mediaRecyclerView);
        // The adapter is set only once the list has loaded, so it is checked for null before its
        // count.
        Hosts.waitFor("picture listed", 10, () -> gallery.getAdapter() != null && gallery.getAdapter().getItemCount() == 1);
        activity.onBackPressed();
        Hosts.waitFor("group info", 5, () -> Hosts.shown(activity) instanceof GroupSettingFragment);

        // the group picture, picked from the gallery, uploaded and set on the room
        Hosts.shown(activity).getView().findViewById(R.id.imageViewGroupAvatar).performClick();
        // The tap on the avatar only queues the viewer's intent; the viewer is built from that
        // intent so its own views can be driven.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.editIcon).performClick();
        tapInPopUp(R.id.btnGallery);
        // A 64x64 PNG written to the cache directory serves as the gallery pick, handed back as a
        // file Uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(viewer).receiveResult(started(viewer, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        View done = viewer.findViewById(R.id.doneBtn);
        // The done button is clicked only after its layout becomes visible.
        Hosts.waitFor("picture ready", 10, () -> viewer.findViewById(R.id.doneLayout).getVisibility() == View.VISIBLE);
        done.performClick();
        // The configuration is read back over the peer's connection. A failure is rethrown as an
        // AssertionError, which ends the wait at once instead of retrying.
        Hosts.waitFor("picture set on the room", 15, () -> {
            try {
                Map<String, String> configs = pics.getConfiguration().getCustomConfigs();
                // A missing image_url turns into the string "null" through String.valueOf, so the
                // check stays false instead of throwing.
                return configs != null && String.valueOf(configs.get("image_url")).startsWith("http://127.0.0.1/");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The server and the app's own group row must both end up with an uploaded URL.
        Hosts.waitFor("picture stored", 10, () -> String.valueOf(text("SELECT avatar_url FROM ScrambleGroup WHERE jid = ?", room)).startsWith("http://127.0.0.1/"));
        // The peer's connection is closed so it does not outlive the test.
        ben.disconnect();
    }
}
