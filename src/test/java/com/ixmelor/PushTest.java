package com.ixmelor;

import static org.junit.Assert.assertEquals;

import com.google.firebase.messaging.RemoteMessage;
import com.ixmelor.fcm.BeetFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zalvovo.xmpp.core.XmppConnection;

/** The push channel: the device token reaches the server, and a pushed message is stored. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenIsSentAndPushedMessageIsStored() throws Exception {
        String[] me = Hosts.verifiedAccount("Ora");
        String[] peer = Hosts.verifiedAccount("Pia");
        BeetFirebaseMessagingService fcm = Robolectric.buildService(BeetFirebaseMessagingService.class).create().get();
        String token = "tok-" + UUID.randomUUID();
        fcm.onNewToken(token);

        // the start screen sends the stored token once a user is signed in
        Hosts.signedIn(me, "Ora");
        Hosts.waitFor("the token at the server", 15, () -> !CallTest.lastCall("DEVICE_TOKEN " + me[2] + " ", " " + token).isEmpty());

        // with the app's connection gone, the server pushes the last message the peer sent
        XmppConnection.getInstance().forceStop(false);
        Hosts.waitFor("offline", 10, () -> !XmppConnection.getInstance().isAuthenticated());
        Message sent = Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "pushed hello");
        sent.setFrom(JidCreate.from(peer[2] + "@localhost/phone"));
        Map<String, String> data = new HashMap<>();
        data.put("last-message-body", sent.toXML().toString());
        data.put("last-message-sender", peer[2] + "@localhost");
        // the service reads a JSON "message" first; one without a call's sessionId goes to the app
        data.put("message", new JSONObject(data).toString());
        fcm.onMessageReceived(new RemoteMessage(data));
        Hosts.waitFor("the pushed message stored", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE message_body = ? AND message_from LIKE ?", "pushed hello", peer[2] + "@%") == 1);
        assertEquals(1, OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "pushed hello"));
        Hosts.waitFor("connected again", 30, () -> XmppConnection.getInstance().isAuthenticated());
    }
}
