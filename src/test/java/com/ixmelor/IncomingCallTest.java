/*
 * Covers an incoming one-to-one call delivered as a push. The messaging service is built directly,
 * and each push from callPush is handed to its onMessageReceived. The ringing screen is built from
 * the intent that nextCallScreen pulls off the started-activity queue. The test checks that the
 * call is stored, that a second push while ringing opens nothing, that a remote "Disconnect"
 * closes an answered call, and that the call list starts a call back to the caller.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixmelor.activities.StartActivity;
import com.ixmelor.calling.VideoCallActivity;
import com.ixmelor.fragments.CallListFragment;
import com.ixmelor.fcm.BeetFirebaseMessagingService;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A call from a peer arrives as a push, rings, and ends when the peer hangs up. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /** The push the server relays for a peer's call signal (the body VideoCallActivity posts to notify_start_call). */
    static RemoteMessage callPush(String[] me, String callerId, String status) throws Exception {
        // userId is the receiver's username and fromUserID the caller's. Only callStatus changes
        // between pushes: "Create" rings and "Disconnect" ends.
        JSONObject call = new JSONObject().put("userId", me[2]).put("sessionId", "4711ABCDE").put("participantName", "Ivy")
                .put("fromUserID", callerId).put("fromUserName", "Jo").put("isGroup", false).put("callType", 1)
                .put("callAction", 10).put("callStatus", status);
        // The data map holds a single key, "message", whose value is the JSON text.
        return new RemoteMessage(Collections.singletonMap("message", call.toString()));
    }

    /**
     * Drains the started-activity queue and returns the first call screen, dropping anything else
     * it passes. Null means no call screen was started since the previous drain.
     */
    static Intent nextCallScreen() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && VideoCallActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void pushedCallRingsIsSavedAndEndsOnRemoteHangUp() throws Exception {
        String[] me = Hosts.verifiedAccount("Ivy");
        String[] caller = Hosts.verifiedAccount("Jo");
        StartActivity home = Hosts.signedIn(me, "Ivy");
        // The microphone permission is granted before any push arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 1000 ms length and no preparation delay, so the player can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BeetFirebaseMessagingService fcm = Robolectric.buildService(BeetFirebaseMessagingService.class).create().get();

        fcm.onMessageReceived(callPush(me, caller[2], "Create"));
        Intent intent = nextCallScreen();
        // The push only queues the intent, so the screen is built from it.
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        assertEquals("Jo", ((TextView) call.findViewById(R.id.username)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.accept_call).getVisibility());
        // the video SDK refuses its licence here: the screen only says so
        Hosts.waitFor("the licence alert", 5, () -> call.findViewById(R.id.snackbar_text) != null);
        // Exactly one row of message type 5, from the caller's JID, and not marked as the user's
        // own.
        Hosts.waitFor("the incoming call saved", 10, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE scramble_message_type = 5 AND message_from LIKE ? AND is_mine = 0",
                caller[2] + "@%") == 1);

        // a second call while this one rings opens no screen
        fcm.onMessageReceived(callPush(me, caller[2], "Create"));
        // Null here also depends on the earlier drain, which already took the first call's intent.
        assertNull(nextCallScreen());

        // answered, then the caller hangs up
        call.findViewById(R.id.accept_call).performClick();
        // Accepting hides the button and switches the status text to "connecting".
        assertEquals(View.GONE, call.findViewById(R.id.accept_call).getVisibility());
        assertEquals(call.getString(R.string.connecting), ((TextView) call.findViewById(R.id.call_status)).getText().toString());
        fcm.onMessageReceived(callPush(me, caller[2], "Disconnect"));
        // isFinishing turns true once the screen closes after the remote hang-up.
        Hosts.waitFor("the call screen closed", 10, call::isFinishing);
        assertTrue(!AppController.getInstance().isCallRunning());

        // the history calls the caller back
        CallListFragment calls = new CallListFragment();
        // commitNow makes the fragment's view available right away.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, calls).commitNow();
        RecyclerView list = calls.getView().findViewById(R.id.rv_call_list);
        // The call above yields a single row in the history.
        Hosts.waitFor("the call listed", 10, () -> list.getChildCount() == 1);
        assertEquals("Jo", ((TextView) list.getChildAt(0).findViewById(R.id.calls_tv_contact_name)).getText().toString());
        list.getChildAt(0).performClick();
        // The userId extra may carry a domain, so only the part before "@" is compared with the
        // caller's username.
        assertEquals(caller[2], nextCallScreen().getStringExtra("userId").split("@")[0]);
    }
}
