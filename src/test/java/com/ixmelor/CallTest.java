/*
 * Drives one video call from the chat screen to a second verified account and back out again under
 * Robolectric. The chat screen is opened with arguments naming both sides, its call button is
 * clicked, and the call activity is built by hand from the intent that click recorded. The test
 * then checks five things: the create notice in the server log, the saved call row, the ringing
 * player, the licence error on the call screen, and the disconnect notice after hang-up. Last, it
 * opens the call history, expects exactly one row, and taps it to check the redial intent. The
 * media player listener and the log reader feed the conditions the waits poll.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.calling.VideoCallActivity;
import com.ixmelor.fragments.CallListFragment;
import com.ixmelor.fragments.ChatFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A one-to-one video call placed from the chat screen, its hang-up, and the call history. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /** The last line the API stand-in logged that starts with prefix and holds part. */
    static String lastCall(String prefix, String part) {
        try {
            // The whole log is read on every call, so each poll of a wait sees lines written since
            // the last one.
            List<String> lines = Files.readAllLines(Paths.get("target/api-stub.log"));
            // reduce((a, b) -> b) keeps the last match, so with a Create line and then a
            // Disconnect line for the same pair, the Disconnect line is returned. With no match
            // the result is "", so a contains check fails and the wait keeps polling.
            return lines.stream().filter(l -> l.startsWith(prefix) && l.contains(part)).reduce((a, b) -> b).orElse("");
        } catch (java.io.IOException e) {
            // A missing or unreadable log fails the test at once rather than being retried.
            throw new AssertionError(e);
        }
    }

    @Test
    public void videoCallFromChatIsAnnouncedSavedHungUpAndListed() throws Exception {
        // Index 2 of each account is the JID local part; later checks put it before "@".
        String[] me = Hosts.verifiedAccount("Cal");
        String[] peer = Hosts.verifiedAccount("Dee");
        // Granted before the call screen starts, so a check for the permission finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every data source reports a duration of 1000 ms and no preparation delay, which lets the
        // ringing tone prepare and play under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Copy-on-write because players are added from the create callback while the ringing wait
        // streams over the list.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE reports a call made in the wrong player state the way a device does, instead
            // of staying silent.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        StartActivity activity = Hosts.signedIn(me, "Cal");

        // The "To" key carries the peer's id and the "From" key carries the user's own id.
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactName", "Dee");
        args.putString("ContactNameString", "Dee");
        args.putString("JabberIdToString", peer[2]);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        // commitNow, so the chat view exists for the click that follows.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();

        // the video call button opens the call screen, which tells the server and saves the call
        chat.getView().findViewById(R.id.chatVideoCall).performClick();
        // Robolectric only records the started intent. The test builds the activity from it and
        // runs it through setup.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoCallActivity> controller = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        VideoCallActivity call = controller.get();
        // The trailing space keeps a peer id that merely begins with peer[2] from matching.
        String prefix = "CALL " + me[2] + " -> " + peer[2] + " ";
        Hosts.waitFor("the call notice", 15, () ->
                lastCall(prefix, "").contains("\"callStatus\":\"Create\""));
        Hosts.waitFor("the call saved", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE scramble_message_type = 5 AND message_to LIKE ?", peer[2] + "@%") == 1);
        assertEquals("Dee", ((TextView) call.findViewById(R.id.username)).getText().toString());
        Hosts.waitFor("the ringing tone", 5, () -> players.stream().anyMatch(MediaPlayer::isPlaying));
        assertTrue(AppController.getInstance().isCallRunning());

        // the video SDK refuses its licence here: starting the call fails with its licence error,
        // the screen shows it, and the call never connects
        Hosts.waitFor("the licence alert", 5, () -> call.findViewById(R.id.snackbar_text) != null
                && ((TextView) call.findViewById(R.id.snackbar_text)).getText().toString().startsWith("Licence not valid"));
        // The call must not have reached the connected status text.
        assertTrue(!call.getString(R.string.connected).equals(((TextView) call.findViewById(R.id.call_status)).getText().toString()));
        assertEquals(View.GONE, call.findViewById(R.id.bottomBar).getVisibility());

        // hang-up
        call.findViewById(R.id.reject_call).performClick();
        // Once the screen has finished itself, the controller walks the remaining lifecycle so its
        // teardown code runs.
        Hosts.waitFor("the call screen closed", 10, call::isFinishing);
        controller.pause().stop().destroy();
        Hosts.waitFor("the hang-up notice", 15, () ->
                lastCall("CALL ", " -> " + peer[2] + " ").contains("\"callStatus\":\"Disconnect\""));
        assertTrue(!AppController.getInstance().isCallRunning());

        // the call is listed in the history, and a tap calls again
        CallListFragment calls = new CallListFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, calls).commitNow();
        RecyclerView list = calls.getView().findViewById(R.id.rv_call_list);
        // Both counts must be 1. That means the data is loaded and the row is laid out, so
        // getChildAt(0) exists.
        Hosts.waitFor("the call listed", 10, () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Dee", ((TextView) list.getChildAt(0).findViewById(R.id.calls_tv_contact_name)).getText().toString());
        list.getChildAt(0).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertNotNull(again);
        // Only the part before "@" is compared, so a domain on userId does not matter. The call
        // type must come back as 2.
        assertEquals(peer[2], again.getStringExtra("userId").split("@")[0]);
        assertEquals(2L, again.getLongExtra("callType", 0));
    }
}
