/*
 * Sends text from a ChatFragment placed by hand in the signed-in StartActivity and checks a peer's
 * Smack connection receives it. The stored copy must then be marked delivered. A reply from the
 * peer must be stored exactly once. count() is the SQL helper the other tests in this package
 * share.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** One-to-one text between the app and a peer's device through the local server. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {

    /**
     * Runs a bound query on the app's database and returns the first column of the first row; it
     * expects a query such as count(*) that always yields one row. The cursor is closed by
     * try-with-resources.
     */
    static int count(String sql, Object... args) {
        try (Cursor c = AppController.getInstance().getDatabase().query(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void sentTextIsDeliveredAndTheReplyIsStored() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // Queues every chat message the peer receives; it is registered before the app sends
        // anything.
        ChatManager.getInstanceFor(ben).addIncomingListener((from, message, chat) -> inbox.add(message));
        StartActivity activity = Hosts.signedIn(me, "Ann");

        // The arguments give the chat's display name and both bare ids (peer as recipient, own
        // account as sender).
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactName", "Ben");
        args.putString("ContactNameString", "Ben");
        args.putString("JabberIdToString", peer[2]);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();

        ViewGroup input = chat.getView().findViewById(R.id.chatInputContainer);
        ((EditText) input.getChildAt(0)).setText("hello Ben");
        chat.getView().findViewById(R.id.chatSend).performClick();
        Hosts.waitFor("the message at the peer", 15, () -> !inbox.isEmpty());
        assertEquals("hello Ben", inbox.poll(1, TimeUnit.SECONDS).getBody());
        // The stored outgoing row must end up with is_delivered above zero, and only one row may
        // match.
        Hosts.waitFor("delivered", 15, () -> count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ? AND is_delivered > 0", "hello Ben") == 1);

        ben.sendStanza(Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "hi Ann"));
        // Exactly one stored row for the reply also rules out a duplicate insert.
        Hosts.waitFor("the reply stored", 15, () -> count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "hi Ann") == 1);
        ben.disconnect();
    }
}
