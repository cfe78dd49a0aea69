/*
 * Creates a group of three through AppController, opens its chat screen and starts an audio call
 * from it. Two preconditions are set first: recording audio is granted, and every media source
 * reports a fixed duration. The call notice line is read through CallTest.lastCall and parsed for
 * its member list and JSON fields. The saved call is then found as a ScrambleMessage row with
 * scramble_message_type 5 addressed to the group.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.calling.VideoCallActivity;
import com.ixmelor.fragments.GroupChatFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A group call placed from a group's chat screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest {

    @Test
    public void groupCallNoticeNamesTheOtherMembersAndTheCallIsSaved() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] b = Hosts.verifiedAccount("Ben");
        String[] c = Hosts.verifiedAccount("Cal");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Reports a duration of 1000 ms with no preparation delay for any media source, so a
        // MediaPlayer the call screen prepares under Robolectric does so at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartActivity activity = Hosts.signedIn(me, "Ann");
        AppController app = AppController.getInstance();
        app.addContact(b[0], b[2], "Ben", "");
        app.addContact(c[0], c[2], "Cal", "");
        AtomicBoolean made = new AtomicBoolean();
        // The callback receives the creation result and made stores it; the wait below passes only
        // once it is true.
        app.createGroup("Band", Arrays.asList(app.getContactDetails(b[2]), app.getContactDetails(c[2])), "", made::set);
        Hosts.waitFor("the group", 15, made::get);
        String room;
        // try-with-resources closes the cursor; the group's row is read from its first row.
        try (Cursor row = app.getDatabase().query("SELECT jid FROM ScrambleGroup WHERE name = ?", new Object[]{"Band"})) {
            row.moveToFirst();
            room = row.getString(0);
        }
        // Three distinct members: Ann and the two contacts.
        Hosts.waitFor("members stored", 10, () -> OneToOneChatTest.count(
                "SELECT count(DISTINCT member_jid) FROM ScrambleGroupMember WHERE group_jid = ?", room) == 3);
        // The part of the room jid before '@' is what the fragment receives as its recipient.
        String group = room.substring(0, room.indexOf('@'));

        GroupChatFragment chat = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putString("GroupName", "Band");
        args.putString("ContactNameString", "Band");
        args.putString("JabberIdToString", group);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();

        chat.getView().findViewById(R.id.chatAudioCall).performClick();
        // Under Robolectric the click only records the intent; building VideoCallActivity from it
        // runs the call screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        // The prefix holds the sender's element 2 and the group's node; the wait polls until
        // lastCall gives a non-empty line for it.
        String prefix = "GROUP_CALL " + me[2] + " -> " + group + " ";
        Hosts.waitFor("the group call notice", 15, () -> !CallTest.lastCall(prefix, "").isEmpty());
        String line = CallTest.lastCall(prefix, "");
        // Takes the text from after "members=" up to the next space; with "members=ben,cal x" that
        // is "ben,cal". Comparing as sets ignores the order of the members.
        String members = line.substring(line.indexOf("members=") + 8, line.indexOf(' ', line.indexOf("members=")));
        assertEquals(new HashSet<>(Arrays.asList(b[2], c[2])), new HashSet<>(Arrays.asList(members.split(","))));
        assertTrue(line.contains("\"isGroup\":true") && line.contains("\"callStatus\":\"Create\""));
        // LIKE with group + "@%" matches the room's full jid on any domain.
        Hosts.waitFor("the call saved", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE scramble_message_type = 5 AND message_to LIKE ?", group + "@%") == 1);
    }
}
