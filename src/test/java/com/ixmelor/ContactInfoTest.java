/*
 * Walks the contact info screen of a chat with a second account, whose raw Smack connection sends
 * the history and acts as the far side of blocking and deletion. One GIF and three texts stamped
 * 10, 40 and 200 days old are seeded first, so each clear-chat option removes a known number of
 * rows. The steps depend on each other: the clearing expects 4, then 3, 2 and 0 rows, and the
 * unblock check relies on the table being empty before "after unblock" arrives. Helpers at the
 * bottom read views of the shown fragment, check and confirm dialogs, and wait on the disk
 * executor.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.adapters.ChatMediaAdapter;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.ContactInfoFragment;
import com.ixmelor.fragments.GroupMediaFragment;
import com.ixmelor.fragments.HomeFragment;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import zalvovo.xmpp.extensions.GboardExtension;
import zalvovo.xmpp.utils.AppExecutors;

/** The contact info screen of a one-to-one chat: details, media, clearing, blocking and deleting the contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    @Test
    public void contactInfoMediaClearBlockAndDelete() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        // With accept_all, Ben's roster approves Ann's subscription request without prompting, and
        // the later check for type from relies on that.
        Roster.getInstanceFor(ben).setSubscriptionMode(Roster.SubscriptionMode.accept_all); // as the peer's app does
        StartActivity activity = Hosts.signedIn(me, "Ann");
        AppController.getInstance().addContact(peer[0], peer[2], "Ben", ""); // as adding Ben by e-mail stores him
        // Ann's bare JID is her element 2 on the localhost domain; Ben addresses every stanza to
        // it.
        String ann = me[2] + "@localhost";

        // history with Ben: a GIF now, and texts delivered late with their own send times
        Message gif = Hosts.appMessage(ann, Message.Type.chat, "https://media.example.com/dog.gif");
        gif.addExtension(new GboardExtension("https://media.example.com/dog.gif"));
        ben.sendStanza(gif);
        // Each delay stamp subtracts days * 86400000 ms; for 40 days that is 3,456,000,000 and for
        // 200 it is 17,280,000,000, both past the int limit of 2,147,483,647, hence the long
        // literal.
        for (int days : new int[]{10, 40, 200}) {
            Message old = Hosts.appMessage(ann, Message.Type.chat, days + " days ago");
            old.addExtension(new DelayInformation(new Date(System.currentTimeMillis() - days * 86400000L)));
            ben.sendStanza(old);
        }
        // Four rows: the GIF plus the three dated texts.
        Hosts.waitFor("the history stored", 15, () -> messages() == 4);
        ChatFragment chat = ChatComposeTest.openChat(activity, me, peer, "Ben");

        // the chat title opens the contact's details
        chat.getView().findViewById(R.id.chatTitleLayout).performClick();
        Hosts.waitFor("contact info", 5, () -> Hosts.shown(activity) instanceof ContactInfoFragment);
        // The title shows the name given to addContact, and the e-mail field shows Ben's element
        // 0.
        assertEquals("Ben", text(activity, R.id.tv_user_name));
        assertEquals(peer[0], text(activity, R.id.tv_email));

        // the media of this chat, the GIF alone
        Hosts.shown(activity).getView().findViewById(R.id.tv_Media).performClick();
        Hosts.waitFor("the chat's media", 5, () -> Hosts.shown(activity) instanceof GroupMediaFragment
                && ((RecyclerView) Hosts.shown(activity).getView().findViewById(R.id.mediaRecyclerView)).getAdapter() != null);
        RecyclerView.Adapter media = ((RecyclerView) Hosts.shown(activity).getView().findViewById(R.id.mediaRecyclerView)).getAdapter();
        assertTrue(media instanceof ChatMediaAdapter);
        // Only the GIF, which carries the GboardExtension, is listed as media; the three texts are
        // not.
        assertEquals(1, media.getItemCount());
        activity.onBackPressed();
        Hosts.waitFor("contact info again", 5, () -> Hosts.shown(activity) instanceof ContactInfoFragment);

        // clearing older than 6 months, then older than 30 days, then all
        clearChat(activity, 2);
        Hosts.waitFor("6 months cleared", 10, () -> messages() == 3);
        assertEquals(0, OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "200 days ago"));
        clearChat(activity, 1);
        Hosts.waitFor("30 days cleared", 10, () -> messages() == 2);
        assertEquals(0, OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "40 days ago"));
        clearChat(activity, 0);
        Hosts.waitFor("all cleared", 10, () -> messages() == 0);

        // a blocked peer's message does not arrive; after unblocking it does
        Hosts.shown(activity).getView().findViewById(R.id.tv_BlockUser).performClick();
        confirm();
        // The blocked flag is read only after serverDone, since the change completes on the disk
        // executor.
        serverDone();
        assertEquals(1, OneToOneChatTest.count("SELECT blocked FROM ScrambleContact WHERE u_id = ?", peer[2]));
        ben.sendStanza(Hosts.appMessage(ann, Message.Type.chat, "while blocked"));
        PingManager.getInstanceFor(ben).pingMyServer(); // the server has handled Ben's message before the unblock
        Hosts.shown(activity).getView().findViewById(R.id.tv_BlockUser).performClick();
        confirm();
        serverDone();
        assertEquals(0, OneToOneChatTest.count("SELECT blocked FROM ScrambleContact WHERE u_id = ?", peer[2]));
        ben.sendStanza(Hosts.appMessage(ann, Message.Type.chat, "after unblock"));
        // One row in total, "after unblock": clearing left none and the next line asserts that the
        // blocked message is absent.
        Hosts.waitFor("the message after unblocking", 15, () -> messages() == 1);
        assertEquals(0, OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "while blocked"));

        // deleting the contact leaves the chat, removes him here and ends the subscription at the server
        RosterEntry annAtBen = Roster.getInstanceFor(ben).getEntry(JidCreate.bareFrom(ann));
        // Before deletion Ben's roster lists Ann with type from, meaning she holds a subscription
        // to his presence.
        assertEquals(RosterPacket.ItemType.from, annAtBen.getType());
        Hosts.shown(activity).getView().findViewById(R.id.tv_DeleteContact).performClick();
        confirm();
        Hosts.waitFor("back home", 15, () -> Hosts.shown(activity) instanceof HomeFragment);
        Hosts.waitFor("the contact gone", 10, () -> OneToOneChatTest.count("SELECT count(*) FROM ScrambleContact WHERE u_id = ?", peer[2]) == 0);
        // Either Ann's entry is removed from Ben's roster or its type drops to none; both count as
        // the subscription having ended.
        Hosts.waitFor("the subscription ended", 10, () -> Roster.getInstanceFor(ben).getEntry(annAtBen.getJid()) == null
                || Roster.getInstanceFor(ben).getEntry(annAtBen.getJid()).getType() == RosterPacket.ItemType.none);
        ben.disconnect();
    }

    /**
     * Counts every stored message row, not only this chat's; the test relies on Ben being the only
     * sender.
     */
    private static int messages() {
        return OneToOneChatTest.count("SELECT count(*) FROM ScrambleMessage");
    }

    private static String text(StartActivity activity, int id) {
        return ((TextView) Hosts.shown(activity).getView().findViewById(id)).getText().toString();
    }

    /**
     * option is the list position checked in the clear dialog before it is confirmed.
     */
    private static void clearChat(StartActivity activity, int option) {
        Hosts.shown(activity).getView().findViewById(R.id.tv_ClearChat).performClick();
        // Must run right after the click, since it takes whichever alert dialog was shown last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().setItemChecked(option, true);
        confirm();
    }

    /** The positive button of the dialog shown last; its click arrives through the main looper. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the privacy-list change, which the app runs on its disk executor, to finish. */
    private static void serverDone() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A task that only counts down is queued on the same executor after the change; await
        // fails the test if it has not run within 15 seconds.
        AppExecutors.getInstance().diskIO().execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }
}
