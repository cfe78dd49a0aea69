package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

/** What the user sees of delivery in a one-to-one chat: notifications, unread counts, ticks and the peer's presence. */
@RunWith(RobolectricTestRunner.class)
public class ChatDeliveryTest {

    @Test
    public void notificationsTicksAndPresence() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        Roster.getInstanceFor(ben).setSubscriptionMode(Roster.SubscriptionMode.accept_all); // as the peer's app does
        LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        ben.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        AppController.getInstance().addContact(peer[0], peer[2], "Ben", ""); // as adding Ben by e-mail stores him
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String ann = me[2] + "@localhost";

        // a message for a closed chat is stored, counted unread and notified; the sender hears it arrived
        Message first = Hosts.appMessage(ann, Message.Type.chat, "are you there?");
        ben.sendStanza(first);
        Hosts.waitFor("a notification", 15, () -> shadowOf(notifications).getAllNotifications().stream().anyMatch(
                n -> "are you there?".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertEquals(1, unread(peer));
        assertEquals(first.getStanzaId(), ChatMarkersElements.ReceivedExtension.from(
                ChatComposeTest.next(inbox, m -> ChatMarkersElements.ReceivedExtension.from(m) != null)).getId());

        // opening the chat clears the notification and shows the message, which tells the sender it was read
        ChatFragment chat = ChatComposeTest.openChat(activity, me, peer, "Ben");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(first.getStanzaId(), ChatMarkersElements.DisplayedExtension.from(
                ChatComposeTest.next(inbox, m -> ChatMarkersElements.DisplayedExtension.from(m) != null)).getId());

        // once Ben accepts the subscription the chat asks for, his presence shows
        TextView status = chat.getView().findViewById(R.id.chatStatus);
        Hosts.waitFor("Ben's presence", 15, () -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "scrambleapp.presence_available".equals(i.getAction())
                        && String.valueOf(i.getStringExtra("b_from")).startsWith(peer[2] + "@")));
        // The chat's own roster query answers from a worker and can land after that first presence,
        // so Ben's app announces itself once more, as it does on every change.
        ben.sendStanza(new Presence(Presence.Type.available));
        Hosts.waitFor("online", 15, () -> activity.getString(R.string.chatscreen_online).equals(status.getText().toString()));

        // a message for the open chat is stored with no notification and no unread count
        ben.sendStanza(Hosts.appMessage(ann, Message.Type.chat, "still there?"));
        Hosts.waitFor("the message stored", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "still there?") == 1);
        Hosts.waitFor("the new-message signal", 5, () -> shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "scrambleapp.newmessage".equals(i.getAction())));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, unread(peer));

        // sent, delivered and read ticks of an own message
        ((EditText) ((ViewGroup) chat.getView().findViewById(R.id.chatInputContainer)).getChildAt(0)).setText("see you");
        chat.getView().findViewById(R.id.chatSend).performClick();
        Message mine = ChatComposeTest.next(inbox, m -> "see you".equals(m.getBody()));
        Hosts.waitFor("sent tick", 15, () -> tick(chat, 2) == R.drawable.ic_message_sent);
        Message marker = new Message(JidCreate.entityBareFrom(ann), Message.Type.chat);
        marker.addExtension(new ChatMarkersElements.ReceivedExtension(mine.getStanzaId()));
        ben.sendStanza(marker);
        Hosts.waitFor("delivered tick", 15, () -> tick(chat, 2) == R.drawable.ic_message_delivered);
        marker = new Message(JidCreate.entityBareFrom(ann), Message.Type.chat);
        marker.addExtension(new ChatMarkersElements.DisplayedExtension(mine.getStanzaId()));
        ben.sendStanza(marker);
        Hosts.waitFor("read tick", 15, () -> tick(chat, 2) == R.drawable.ic_message_seen);

        // Ben going offline shows
        ben.disconnect();
        Hosts.waitFor("offline", 15, () -> activity.getString(R.string.chatscreen_offline).equals(status.getText().toString()));

        // leaving the chat clears its unread count
        activity.onBackPressed();
        Hosts.waitFor("unread cleared", 10, () -> unread(peer) == 0);
        assertTrue(Hosts.shown(activity) != chat);
    }

    private static int unread(String[] peer) {
        return OneToOneChatTest.count("SELECT unread_count FROM ScrambleContact WHERE u_id = ?", peer[2]);
    }

    private static int tick(ChatFragment chat, int position) {
        View row = ChatComposeTest.row(chat, position);
        ImageView icon = row.findViewById(R.id.messageStatusImageViewYou);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
