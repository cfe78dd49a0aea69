/*
 * Drives group chat from end to end. The test picks members and names a group on the app's
 * screens, then sends a text, a quote and a keyboard GIF. It then receives a member's message, a
 * rename and a member leaving. Two member accounts use raw Smack connections whose groupchat
 * listeners fill queues, so each outgoing message is checked as a member receives it. Incoming
 * changes are checked in the app's tables through text and count. The helpers are package-private
 * statics. row measures and lays out a RecyclerView at a fixed size so that it has child views,
 * then finds a row by its label.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AddGroupTitleFragment;
import com.ixmelor.fragments.GroupChatFragment;
import com.ixmelor.fragments.HomeFragment;
import com.ixmelor.fragments.NewGroupFragment;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muclight.MultiUserChatLight;
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;

/** A group made on the app's screens, its messages out to the members' devices and theirs back in. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * rows; the cursor is closed either way.
     */
    static String text(String sql, Object... args) {
        try (Cursor c = AppController.getInstance().getDatabase().query(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Parses text's result, so it suits only queries that always return one row, such as count(*);
     * a null result would make parseInt throw NumberFormatException.
     */
    static int count(String sql, Object... args) {
        return Integer.parseInt(text(sql, args));
    }

    /**
     * Without measure and layout a RecyclerView has no child views, and getChildAt would find
     * nothing. EXACTLY specs of 720 by 1280 pixels fix the area the rows are bound into.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The row of a list whose name view shows this text. */
    static View row(RecyclerView list, int nameId, String label) {
        laidOut(list);
        // Only rows laid out within the 1280-pixel height are searched; a label not found there
        // ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(nameId);
            // contentEquals compares the CharSequence from getText directly, and a row with no
            // name view is skipped.
            if (name != null && label.contentEquals(name.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The group messages with a body a member's device receives. */
    static LinkedBlockingQueue<Message> inbox(XMPPTCPConnection device) {
        LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // The listener runs on Smack's own thread, so a thread-safe queue collects messages; the
        // GROUPCHAT filter makes the cast to Message hold, and stanzas with no body are dropped.
        device.addAsyncStanzaListener(s -> {
            if (((Message) s).getBody() != null) inbox.add((Message) s);
        }, MessageTypeFilter.GROUPCHAT);
        return inbox;
    }

    /** The next group message with a body at a member's device. */
    static Message next(LinkedBlockingQueue<Message> inbox) {
        Hosts.waitFor("a group message at the peer", 15, () -> !inbox.isEmpty());
        // The poll follows the wait, so it returns the head without blocking; each call consumes
        // one message.
        return inbox.poll();
    }

    @Test
    public void groupIsCreatedMessagedAndFollowed() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] b = Hosts.verifiedAccount("Ben");
        String[] c = Hosts.verifiedAccount("Cal");
        XMPPTCPConnection ben = Hosts.peer(b);
        XMPPTCPConnection cal = Hosts.peer(c);
        LinkedBlockingQueue<Message> benInbox = inbox(ben);
        LinkedBlockingQueue<Message> calInbox = inbox(cal);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        AppController.getInstance().addContact(b[0], b[2], "Ben", "");
        AppController.getInstance().addContact(c[0], c[2], "Cal", "");

        // pick members (one is not enough), name the group, create it
        NewGroupFragment pick = new NewGroupFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, pick).commitNow();
        RecyclerView contacts = pick.getView().findViewById(R.id.rv_contact_list);
        // Two items, one for each contact added above.
        Hosts.waitFor("contacts", 10, () -> contacts.getAdapter().getItemCount() == 2);
        row(contacts, R.id.tv_contact_name, "Ben").performClick();
        // With only Ben selected, next shows the select-at-least-2 toast instead of moving on.
        pick.getView().findViewById(R.id.fab_next).performClick();
        assertEquals(activity.getString(R.string.select_at_least_2), ShadowToast.getTextOfLatestToast());
        row(contacts, R.id.tv_contact_name, "Cal").performClick();
        pick.getView().findViewById(R.id.fab_next).performClick();
        Hosts.waitFor("title screen", 5, () -> Hosts.shown(activity) instanceof AddGroupTitleFragment);
        View title = Hosts.shown(activity).getView();
        title.findViewById(R.id.iv_createGroup).performClick();
        // Creating the group with an empty title sets an error on the title field instead of
        // creating it.
        assertNotNull(((TextView) title.findViewById(R.id.edt_addGroupTitle)).getError());
        Hosts.type(title, R.id.edt_addGroupTitle, "Weekend");
        title.findViewById(R.id.iv_createGroup).performClick();
        Hosts.waitFor("home", 15, () -> Hosts.shown(activity) instanceof HomeFragment);
        String room = text("SELECT jid FROM ScrambleGroup WHERE name = ?", "Weekend");
        // Asks the server for the rooms Ben occupies on muclight.localhost; the new room must be
        // among them.
        assertTrue(MultiUserChatLightManager.getInstanceFor(ben).getOccupiedRooms(JidCreate.domainBareFrom("muclight.localhost"))
                .contains(JidCreate.from(room)));
        Hosts.waitFor("members stored", 10, () -> count("SELECT count(DISTINCT member_jid) FROM ScrambleGroupMember WHERE group_jid = ?", room) == 3);

        // text, then a quote of it, then a keyboard GIF, from the group chat screen
        GroupChatFragment chat = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putString("GroupName", "Weekend");
        args.putString("ContactNameString", "Weekend");
        // The fragment gets the room's node, the part of the jid before '@'.
        args.putString("JabberIdToString", room.substring(0, room.indexOf('@')));
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();
        EditText input = (EditText) ((ViewGroup) chat.getView().findViewById(R.id.chatInputContainer)).getChildAt(0);
        input.setText("hello group");
        chat.getView().findViewById(R.id.chatSend).performClick();
        // Each member receives its own copy, checked in turn.
        assertEquals("hello group", next(benInbox).getBody());
        assertEquals("hello group", next(calInbox).getBody());

        RecyclerView messages = chat.getView().findViewById(R.id.chatMessages);
        Hosts.waitFor("the message shown", 10, () -> messages.getAdapter().getItemCount() == 1);
        // A long click on the first row's selection layout selects that message, which gives
        // actionQuote a message to quote.
        laidOut(messages).getChildAt(0).findViewById(R.id.rowSelectionLayout).performLongClick();
        chat.actionQuote.performClick();
        input.setText("agreed");
        chat.getView().findViewById(R.id.chatSend).performClick();
        Message quote = next(benInbox);
        assertEquals("agreed", quote.getBody());
        // The quote travels as a "quote" element in the "jabber:quote" namespace. Its row shows
        // the reply in tvMessageYou and the quoted text in quoteMessageText.
        assertTrue(quote.hasExtension("quote", "jabber:quote"));
        Hosts.waitFor("the quote shown", 10, () -> messages.getAdapter().getItemCount() == 2);
        View quoteRow = laidOut(messages).getChildAt(1);
        assertEquals("agreed", ((TextView) quoteRow.findViewById(R.id.tvMessageYou)).getText().toString());
        assertEquals("hello group", ((TextView) quoteRow.findViewById(R.id.quoteMessageText)).getText().toString());

        EditorInfo editor = new EditorInfo();
        // Commits a content URI with a gif MIME type and a link URI through the field's input
        // connection, as a keyboard inserting a GIF does; the body sent out must be the link, with
        // a gboard extension.
        InputConnectionCompat.commitContent(input.onCreateInputConnection(editor), editor, new InputContentInfoCompat(Uri.parse("content://keyboard/1"),
                new ClipDescription("gif", new String[]{"image/gif"}), Uri.parse("https://media.example/cat.gif")), 0, null);
        Message gif = next(benInbox);
        assertEquals("https://media.example/cat.gif", gif.getBody());
        assertTrue(gif.hasExtension("gboard", "jabber:gboard"));

        // a member's message is stored; a rename and a member leaving update the group
        ben.sendStanza(Hosts.appMessage(room, Message.Type.groupchat, "hi from Ben"));
        Hosts.waitFor("Ben's message stored", 15, () -> count("SELECT count(*) FROM ScrambleGroupMessage WHERE message_body = ? AND message_from_group = ? AND is_mine = 0", "hi from Ben", room) == 1);
        MultiUserChatLight benRoom = MultiUserChatLightManager.getInstanceFor(ben).getMultiUserChatLight(JidCreate.entityBareFrom(room));
        // A rename made by a member has to reach the app and change the group's name in
        // ScrambleGroup.
        benRoom.changeRoomName("Long weekend");
        Hosts.waitFor("renamed", 15, () -> "Long weekend".equals(text("SELECT name FROM ScrambleGroup WHERE jid = ?", room)));
        // Cal's leaving must remove his full member jid, element 2 plus "@localhost", from
        // ScrambleGroupMember.
        MultiUserChatLightManager.getInstanceFor(cal).getMultiUserChatLight(JidCreate.entityBareFrom(room)).leave();
        Hosts.waitFor("Cal gone", 15, () -> count("SELECT count(*) FROM ScrambleGroupMember WHERE group_jid = ? AND member_jid = ?", room, c[2] + "@localhost") == 0);
        // Both member connections are closed so they do not outlive the test.
        ben.disconnect();
        cal.disconnect();
    }
}
