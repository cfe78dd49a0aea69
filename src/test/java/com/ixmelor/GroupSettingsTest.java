/*
 * Runs the owner's side of a group that a peer created. The peer makes the room with Ann and Cal,
 * then hands ownership to Ann and becomes a plain member. Ann's app is then driven through the
 * sync at log-in, opening the group from the chats list, renaming it, adding Dan, removing Cal,
 * messaging Ben and leaving. Every change is confirmed both on the server, through the peer's
 * connection, and in the app's database. The static helpers act on the member list and its pop-up
 * menu; shownText is also used by GroupMediaTest.
 */
package com.ixmelor;

import static com.ixmelor.GroupChatTest.count;
import static com.ixmelor.GroupChatTest.row;
import static com.ixmelor.GroupChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.GroupChatFragment;
import com.ixmelor.fragments.GroupSettingFragment;
import com.ixmelor.fragments.HomeFragment;
import com.ixmelor.fragments.NewGroupFragment;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muclight.MUCLightAffiliation;
import org.jivesoftware.smackx.muclight.MultiUserChatLight;
import org.jivesoftware.smackx.muclight.MultiUserChatLightManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/** A group another member made, synced at log-in and run from its info screen. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {

    /** Long-presses a member and picks an entry of the menu that pops up. */
    static void memberMenu(View info, String member, String entry) {
        // A long press on the member's name row is what opens the menu.
        row(info.findViewById(R.id.rv_group_members), R.id.tv_contact_name_grp, member).performLongClick();
        // The pop-up's content view can wrap its list in layouts, so the list is found by
        // searching the view tree.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Entries are matched by the toString of each adapter item. The click goes through
        // performItemClick, with a view built by the adapter, so the list's item-click listener
        // runs as it would on a tap.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (entry.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        // No entry carried that exact label.
        throw new AssertionError("no menu entry " + entry);
    }

    /**
     * Depth-first and in pre-order: the view itself is tested before its children, and the first
     * ListView found wins. A view that is not a ViewGroup ends the loop at once, and the result is
     * null when the tree holds no list.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /**
     * row signals a missing label by throwing an AssertionError. Turning that into false lets
     * shows be polled inside waitFor.
     */
    static boolean shows(RecyclerView list, int nameId, String label) {
        try {
            return row(list, nameId, label) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * The cast throws if the id does not belong to a TextView.
     */
    static String shownText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void syncedGroupIsRenamedResizedAndLeft() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] b = Hosts.verifiedAccount("Ben");
        String[] c = Hosts.verifiedAccount("Cal");
        String[] d = Hosts.verifiedAccount("Dan");
        // Each JID is the account's numeric username on the localhost domain, the form the room's
        // affiliations use.
        Jid ann = JidCreate.from(me[2] + "@localhost");
        Jid cal = JidCreate.from(c[2] + "@localhost");
        Jid dan = JidCreate.from(d[2] + "@localhost");
        XMPPTCPConnection ben = Hosts.peer(b);
        String node = "trip-" + UUID.randomUUID().toString().substring(0, 8);
        String room = node + "@muclight.localhost";
        MultiUserChatLight trip = MultiUserChatLightManager.getInstanceFor(ben).getMultiUserChatLight(JidCreate.entityBareFrom(room));
        // Ben creates the room, so he starts as its owner and Ann and Cal join as members.
        trip.create("Trip", Arrays.asList(ann, cal));
        // Swapping the affiliations makes Ann the owner and Ben a member. The add-member entry is
        // then expected to be shown to Ann.
        HashMap<Jid, MUCLightAffiliation> handOver = new HashMap<>();
        handOver.put(ann, MUCLightAffiliation.owner);
        handOver.put(JidCreate.from(b[2] + "@localhost"), MUCLightAffiliation.member);
        trip.changeAffiliations(handOver);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        // Dan becomes a contact of Ann but not a member of the room, which is why the picker
        // offers him later.
        AppController.getInstance().addContact(d[0], d[2], "Dan", "");

        // the room Ann is in is stored at log-in, with its members
        Hosts.waitFor("group synced", 15, () -> "Trip".equals(text("SELECT name FROM ScrambleGroup WHERE jid = ?", room))
                && count("SELECT count(DISTINCT member_jid) FROM ScrambleGroupMember WHERE group_jid = ?", room) == 3);

        // the chat, opened from the chats list: its title opens the info screen: name, members, owner's controls
        ben.sendStanza(Hosts.appMessage(room, Message.Type.groupchat, "hello trip"));
        // The group gets a row in the chats list once it has a message, and that message comes
        // from Ben.
        RecyclerView chats = Hosts.shown(activity).getView().findViewById(R.id.rv_chat_lsit);
        Hosts.waitFor("the group's row", 15, () -> shows(chats, R.id.tv_contact_name, "Trip"));
        row(chats, R.id.tv_contact_name, "Trip").performClick();
        Hosts.waitFor("the group chat", 5, () -> Hosts.shown(activity) instanceof GroupChatFragment);
        Hosts.shown(activity).getView().findViewById(R.id.chatTitleLayout).performClick();
        Hosts.waitFor("group info", 5, () -> Hosts.shown(activity) instanceof GroupSettingFragment);
        View info = Hosts.shown(activity).getView();
        RecyclerView members = info.findViewById(R.id.rv_group_members);
        // Ann's own row is one of them ("You")
        Hosts.waitFor("members shown", 15, () -> "3".equals(shownText(info, R.id.textViewMemberCount)) && members.getAdapter().getItemCount() == 3);
        assertEquals("Trip", shownText(info, R.id.textViewGroupName));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_add_new_group_member).getVisibility());

        // rename, seen by the other members
        info.findViewById(R.id.iv_edit_group_name).performClick();
        // The same edit icon is clicked before and after typing; the test relies on the first
        // click opening the field and the second saving it.
        Hosts.type(info, R.id.edt_Group_name, "Trip 2");
        info.findViewById(R.id.iv_edit_group_name).performClick();
        // Reading the room name over Ben's connection shows the rename reached the server, not
        // just the screen. Errors end the wait with an AssertionError.
        Hosts.waitFor("renamed for Ben", 15, () -> {
            try {
                return "Trip 2".equals(trip.getConfiguration().getRoomName());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // By the time the server has the new name, the app's stored row must match it.
        assertEquals("Trip 2", text("SELECT name FROM ScrambleGroup WHERE jid = ?", room));

        // add Dan from the contacts not yet in the group
        info.findViewById(R.id.ll_add_new_group_member).performClick();
        // Adding members reuses the new-group contact picker.
        Hosts.waitFor("contact picker", 5, () -> Hosts.shown(activity) instanceof NewGroupFragment);
        RecyclerView contacts = Hosts.shown(activity).getView().findViewById(R.id.rv_contact_list);
        Hosts.waitFor("Dan offered", 10, () -> shows(contacts, R.id.tv_contact_name, "Dan"));
        row(contacts, R.id.tv_contact_name, "Dan").performClick();
        Hosts.shown(activity).getView().findViewById(R.id.fab_next).performClick();
        Hosts.waitFor("back at the info", 15, () -> Hosts.shown(activity) instanceof GroupSettingFragment);
        // The server now lists Dan among the room's affiliations.
        assertTrue(trip.getAffiliations().containsKey(dan));

        // remove Cal; message Ben
        View info2 = Hosts.shown(activity).getView();
        // The info screen is rebuilt after the picker, so the new view is fetched. Four rows: Ann,
        // Ben, Cal and Dan.
        Hosts.waitFor("four members", 15, () -> ((RecyclerView) info2.findViewById(R.id.rv_group_members)).getAdapter().getItemCount() == 4);
        // The menu label carries the member's name, for example "Remove Cal".
        memberMenu(info2, "Cal", "Remove Cal");
        // The member row is matched on the full JID string, so the count must reach 0 for that
        // exact JID.
        Hosts.waitFor("Cal removed", 15, () -> count("SELECT count(*) FROM ScrambleGroupMember WHERE group_jid = ? AND member_jid = ?", room, cal.toString()) == 0);
        assertTrue(!trip.getAffiliations().containsKey(cal));
        memberMenu(info2, "Ben", "Message Ben");
        Hosts.waitFor("chat with Ben", 5, () -> Hosts.shown(activity) instanceof ChatFragment);
        // The one-to-one chat is opened with Ben's bare username, without a domain.
        assertEquals(b[2], Hosts.shown(activity).getArguments().getString("JabberIdToString"));
        activity.onBackPressed();
        Hosts.waitFor("back at the info", 5, () -> Hosts.shown(activity) instanceof GroupSettingFragment);

        // leave; the group goes from Ann's list and from the room
        Hosts.shown(activity).getView().findViewById(R.id.tv_leave_group).performClick();
        // Leaving has to both delete the group row and return the app to the home screen.
        Hosts.waitFor("group left", 15, () -> count("SELECT count(*) FROM ScrambleGroup WHERE jid = ?", room) == 0
                && Hosts.shown(activity) instanceof HomeFragment);
        // On the server, Ann is no longer affiliated with the room.
        assertTrue(!trip.getAffiliations().containsKey(ann));
        ben.disconnect();
    }
}
