/*
 * Uses a second connection on the app's own account as another device, and lets the peer send it
 * two messages so the server archives them. The app then logs in through the form, allows the
 * restore, and each archived message must appear exactly once. After the restored screen, the
 * activity is sent to the background during the initializing wait and brought back. Home must
 * follow only after that return, so the controller is kept to drive the lifecycle.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.HomeFragment;
import com.ixmelor.fragments.IntializingFragment;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.RestoreBackupFragment;
import com.ixmelor.fragments.RestoredBackupFragment;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Restoring history after log-in: messages the server archived come back into this install. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    @Test
    public void restoreBringsInArchivedMessagesThenGoesHome() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        // Earlier, Ben wrote to Ann's other device; the server archived the messages.
        XMPPTCPConnection otherDevice = Hosts.peer(me);
        AtomicInteger received = new AtomicInteger();
        ChatManager.getInstanceFor(otherDevice).addIncomingListener((from, message, chat) -> received.incrementAndGet());
        XMPPTCPConnection ben = Hosts.peer(peer);
        ben.sendStanza(Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "earlier one"));
        ben.sendStanza(Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "earlier two"));
        // Both messages must reach that device before it disconnects, so they are archived before
        // the app logs in.
        Hosts.waitFor("the messages at the other device", 15, () -> received.get() == 2);
        otherDevice.disconnect();
        ben.disconnect();

        // The controller is kept so the activity can later be paused, stopped and resumed.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        Hosts.waitFor("login screen", 10, () -> Hosts.shown(activity) instanceof LoginFragment);
        View form = Hosts.shown(activity).getView();
        Hosts.type(form, R.id.edt_email_address, me[0]);
        Hosts.type(form, R.id.edt_password, me[1]);
        form.findViewById(R.id.btn_login).performClick();
        // 30 s covers the API log-in plus the XMPP log-in that leads to the restore question.
        Hosts.waitFor("restore question", 30, () -> Hosts.shown(activity) instanceof RestoreBackupFragment);

        Hosts.shown(activity).getView().findViewById(R.id.btn_allow_restore).performClick();
        Hosts.waitFor("restored", 20, () -> Hosts.shown(activity) instanceof RestoredBackupFragment);
        // Exactly one copy each shows the restore brought the messages in without duplicates.
        assertEquals(1, OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "earlier one"));
        assertEquals(1, OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "earlier two"));

        Hosts.shown(activity).getView().findViewById(R.id.btn_next).performClick();
        Hosts.waitFor("initializing", 5, () -> Hosts.shown(activity) instanceof IntializingFragment);
        // sent to the background during the wait, the app goes home once it is back
        controller.pause().saveInstanceState(new Bundle()).stop();
        // Advancing the main looper 4 s while stopped must leave the screen on the initializing
        // fragment.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(Hosts.shown(activity) instanceof IntializingFragment);
        // Once the activity is started and resumed again, home must follow within 10 s.
        controller.start().resume();
        Hosts.waitFor("home", 10, () -> Hosts.shown(activity) instanceof HomeFragment);
    }
}
