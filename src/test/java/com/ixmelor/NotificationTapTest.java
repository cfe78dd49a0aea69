/*
 * Signs the app in as one account and uses a second account's Smack connection as the peer's
 * device. The peer sends a plain stanza and then an app-style message. The test picks the
 * notification whose tap intent carries a JabberIdToString extra and builds StartActivity from
 * that intent to check which chat opens. It then fires the notification's first action with a
 * typed reply and waits for the peer's connection to receive it.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A message notification, tapped, opens the chat it is about. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    @Test
    public void tappedNotificationOpensTheSendersChat() throws Exception {
        String[] me = Hosts.verifiedAccount("Sol");
        String[] peer = Hosts.verifiedAccount("Tia");
        XMPPTCPConnection tia = Hosts.peer(peer);
        Hosts.signedIn(me, "Sol");
        // Adds the peer to the app's contacts before any message arrives.
        AppController.getInstance().addContact(peer[0], peer[2], "Tia", "");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // a plain client's message carries no message type, and notifies all the same
        Message plain = new Message(JidCreate.entityBareFrom(me[2] + "@localhost"), Message.Type.chat);
        plain.setBody("hello");
        tia.sendStanza(plain);
        // Any notification counts here; which intent it carries is not checked.
        Hosts.waitFor("a notification for the plain message", 15, () -> !shadowOf(manager).getAllNotifications().isEmpty());

        tia.sendStanza(Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "see this"));
        // The same predicate is used again below to pick the notification, so both look for a
        // content intent holding a JabberIdToString extra.
        Hosts.waitFor("a notification with an intent", 15, () -> shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().hasExtra("JabberIdToString")));
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> n.contentIntent != null && shadowOf(n.contentIntent).getSavedIntent().hasExtra("JabberIdToString"))
                .findFirst().get();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap goes through StartActivity, which routes to the chat itself.
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());

        StartActivity opened = Robolectric.buildActivity(StartActivity.class, tap).setup().get();
        Hosts.waitFor("the chat", 10, () -> Hosts.shown(opened) instanceof ChatFragment);
        // The chat's arguments must name the peer as the recipient and the signed-in account as
        // the sender.
        assertEquals(peer[2], Hosts.shown(opened).getArguments().getString("JabberIdToString"));
        assertEquals(me[2], Hosts.shown(opened).getArguments().getString("JabberIdFromString"));

        // a reply typed in the notification is sent to Tia
        List<String> tiaInbox = new CopyOnWriteArrayList<>();
        // The listener is registered before the reply is fired, so the reply cannot arrive unseen.
        ChatManager.getInstanceFor(tia).addIncomingListener((from, message, chat) -> tiaInbox.add(message.getBody()));
        // The reply is taken to be the first action on the notification.
        Notification.Action reply = notification.actions[0];
        Bundle typed = new Bundle();
        typed.putCharSequence("NotificationReply", "on my way");
        Intent answer = new Intent();
        // addResultsToIntent stores the Bundle under RemoteInput's results key, so the receiver
        // reads it back by the key "NotificationReply".
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, typed);
        // The fill-in intent's results are merged into the action's PendingIntent when it is sent.
        reply.actionIntent.send(RuntimeEnvironment.getApplication(), 0, answer);
        Hosts.waitFor("the reply at Tia", 15, () -> tiaInbox.contains("on my way"));
        // Closes the peer's connection so it does not carry over into later tests.
        tia.disconnect();
    }
}
