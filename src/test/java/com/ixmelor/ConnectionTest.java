/*
 * Drives the app's background connection through three events: the device entering and leaving
 * doze, and a boot broadcast. A raw Smack connection for the peer puts each incoming chat message
 * in a queue, so delivery is checked as the peer receives it, while the app's database is queried
 * for the delivered flag. The order matters: the message is composed only after the connection is
 * down, so it must be stored with is_delivered 0 and must not reach the peer until the device
 * wakes. Each step polls the shared XmppConnection singleton for its authentication state.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvovo.xmpp.core.XmppConnection;

/** The connection kept up in the background: doze and boot, the connection worker, and unsent messages. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * Sets the idle flag on Robolectric's PowerManager shadow and then broadcasts the idle-mode
     * change, so a receiver that calls isDeviceIdleMode on the broadcast reads the new state; with
     * the two steps reversed it would read the old one.
     */
    static void doze(boolean idle) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(idle);
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
    }

    @Test
    public void messageWrittenOfflineGoesOutWhenTheWorkerReconnects() throws Exception {
        String[] me = Hosts.verifiedAccount("Quin");
        String[] peer = Hosts.verifiedAccount("Rae");
        XMPPTCPConnection rae = Hosts.peer(peer);
        LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // The listener is added before the app signs in, so the queue cannot miss a message sent
        // afterwards.
        ChatManager.getInstanceFor(rae).addIncomingListener((from, message, chat) -> inbox.add(message));
        StartActivity activity = Hosts.signedIn(me, "Quin");
        // Every wait below polls this one instance.
        XmppConnection xmpp = XmppConnection.getInstance();

        // the device dozes: the app lets its connection go
        doze(true);
        // Waiting for authentication to drop ensures the send below happens with no live session.
        Hosts.waitFor("offline", 10, () -> !xmpp.isAuthenticated());

        // The arguments name the peer's element 2 as recipient and this account's element 2 as
        // sender; commitNow builds the view synchronously, so getView is not null afterwards.
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactName", "Rae");
        args.putString("ContactNameString", "Rae");
        args.putString("JabberIdToString", peer[2]);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat).commitNow();
        ViewGroup input = chat.getView().findViewById(R.id.chatInputContainer);
        ((EditText) input.getChildAt(0)).setText("written offline");
        chat.getView().findViewById(R.id.chatSend).performClick();
        // Exactly one row with this body and is_delivered 0 shows the message was stored unsent.
        Hosts.waitFor("the message stored unsent", 10, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE message_body = ? AND is_delivered = 0", "written offline") == 1);
        // A one-second poll that returns null confirms nothing reached the peer while offline.
        assertEquals(null, inbox.poll(1, TimeUnit.SECONDS));

        // the device wakes: the connection worker logs in again and the unsent message goes out
        doze(false);
        Hosts.waitFor("logged in again", 30, xmpp::isAuthenticated);
        Hosts.waitFor("the message at the peer", 15, () -> !inbox.isEmpty());
        assertEquals("written offline", inbox.poll().getBody());
        // The check is is_delivered above zero, so any nonzero delivered value passes.
        Hosts.waitFor("delivered", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE message_body = ? AND is_delivered > 0", "written offline") == 1);

        // after a restart of the device the boot receivers bring the connection back
        xmpp.forceStop(false);
        Hosts.waitFor("offline", 10, () -> !xmpp.isAuthenticated());
        // Only the boot intent is broadcast; a receiver registered for it has to restart the
        // connection within the 30-second wait.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Hosts.waitFor("connected after boot", 30, xmpp::isAuthenticated);
        // Closes the peer's connection so it does not outlive the test.
        rae.disconnect();
    }
}
