/*
 * Fills the home chats tab with two unread messages from a contact and one message in a newly
 * created group. It then reads the tab's laid-out rows as "name count" strings. The test checks
 * the tab titles, the row order and counts, search filtering and clearing, and that tapping each
 * row opens its conversation showing its messages. The helpers read the first column of a query,
 * find the chats list on whichever fragment is shown, and collect texts from a view tree.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.GroupChatFragment;
import com.ixmelor.fragments.HomeFragment;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Home's chats tab: 1:1 chats and groups, newest first with unread counts; search; opening each. */
@RunWith(RobolectricTestRunner.class)
public class ChatsListTest {

    @Test
    public void chatsAndGroupsAreListedSearchedAndOpened() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        AppController app = AppController.getInstance();
        // Ben is stored as a contact under the name "Ben", which is the name his row is expected
        // to show.
        app.addContact(peer[0], peer[2], "Ben", "");

        ben.sendStanza(Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "ben one"));
        ben.sendStanza(Hosts.appMessage(me[2] + "@localhost", Message.Type.chat, "ben two"));
        // The pattern 'ben %' counts both of Ben's messages.
        Hosts.waitFor("Ben's messages", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE message_body LIKE 'ben %'") == 2);

        // The create callback flips this flag, and the wait below polls it.
        boolean[] created = new boolean[1];
        app.createGroup("Team", Collections.singletonList(app.getContactDetails(peer[2])), "", ok -> created[0] = ok);
        Hosts.waitFor("the group", 15, () -> created[0]);
        // The first jid from ScrambleGroup, taken as the room just created.
        String room = text("SELECT jid FROM ScrambleGroup");
        ben.sendStanza(Hosts.appMessage(room, Message.Type.groupchat, "team hello"));
        Hosts.waitFor("the group message", 15, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleGroupMessage WHERE message_body = ?", "team hello") == 1);

        // The tabs, then the rows: the group (newest) above Ben, each with its unread count.
        ViewPager pager = Hosts.shown(activity).getView().findViewById(R.id.viewpager);
        assertEquals("Chats", pager.getAdapter().getPageTitle(0));
        assertEquals("Calls", pager.getAdapter().getPageTitle(1));
        // Team sent last, so it sits on top with 1 unread. Ben follows with his 2.
        Hosts.waitFor("both rows with their counts", 10, () -> rows(activity).toString().equals("[Team 1, Ben 2]"));

        // the search field filters the list; clearing it brings all rows back.
        Hosts.shown(activity).getView().findViewById(R.id.search).performClick();
        SearchView search = Hosts.shown(activity).getView().findViewById(R.id.search_view);
        // "be" matches Ben but not Team.
        search.setQuery("be", false);
        Hosts.waitFor("the filtered list", 5, () -> rows(activity).toString().equals("[Ben 2]"));
        search.setQuery("", false);
        Hosts.waitFor("the full list", 5, () -> rows(activity).size() == 2);

        // each row opens its conversation with its messages.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Hosts.waitFor("Ben's chat", 10, () -> Hosts.shown(activity) instanceof ChatFragment
                && texts(Hosts.shown(activity).getView()).contains("ben two"));
        activity.onBackPressed();
        // Back at home, the wait also requires both rows to be laid out again before the group row
        // is tapped.
        Hosts.waitFor("home again", 5, () -> Hosts.shown(activity) instanceof HomeFragment && rows(activity).size() == 2);
        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Hosts.waitFor("the group chat", 10, () -> Hosts.shown(activity) instanceof GroupChatFragment
                && texts(Hosts.shown(activity).getView()).contains("team hello"));
        ben.disconnect();
    }

    private static String text(String sql) {
        try (Cursor c = AppController.getInstance().getDatabase().query(sql, new Object[0])) {
            // With no row, the assertion fails and carries the SQL as its message.
            assertTrue(sql, c.moveToFirst());
            return c.getString(0);
        }
    }

    private static RecyclerView list(StartActivity activity) {
        return Hosts.shown(activity).getView().findViewById(R.id.rv_chat_lsit);
    }

    /** Each shown row as "name unread" (unread only when shown). */
    private static List<String> rows(StartActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(activity);
        // The null check returns an empty list while home's list is not shown, so waits keep
        // polling.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Positions not laid out are skipped, so the result holds only visible rows.
            if (row == null) {
                continue;
            }
            TextView unread = row.itemView.findViewById(R.id.tv_contact_msg_count);
            // For example, Ben with a visible count of 2 gives "Ben 2", while a hidden count gives
            // just "Ben".
            rows.add(((TextView) row.itemView.findViewById(R.id.tv_contact_name)).getText()
                    + (unread.getVisibility() == View.VISIBLE ? " " + unread.getText() : ""));
        }
        return rows;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Depth-first, so texts come back in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
