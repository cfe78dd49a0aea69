/*
 * Exercises the one-to-one chat input against a second account logged in over a raw XMPP
 * connection. Every stanza that peer receives lands in a queue, and next() consumes that queue in
 * order. The test covers chat states in both directions, a long-press quote and the peer quoting
 * back by stanza id, a keyboard-committed GIF, and copy and delete of a selected row. The helpers
 * openChat, next and row are reused by the other chat tests. The steps depend on message order,
 * because row positions 0 to 3 follow the order in which messages arrive.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.ixmelor.fragments.ChatFragment;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Predicate;

import zalvovo.xmpp.extensions.GboardExtension;
import zalvovo.xmpp.extensions.QuoteExtension;

/** The chat screen's input: typing states both ways, a quoted reply, a keyboard GIF, and selecting rows. */
@RunWith(RobolectricTestRunner.class)
public class ChatComposeTest {

    /** Opens the chat as the chats list does (ChatsListPresenter.onChatItemClicked). */
    static ChatFragment openChat(StartActivity activity, String[] me, String[] peer, String name) {
        ChatFragment chat = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("ContactName", name);
        args.putString("JabberIdToString", peer[2]);
        args.putString("ContactNameString", name);
        args.putString("JabberIdFromString", me[2]);
        chat.setArguments(args);
        // A plain commit on the back stack, unlike commitNow, so the wait below polls until this
        // fragment is the one shown and its view exists. The back stack entry lets onBackPressed
        // return to the previous screen.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, chat, "chat")
                .addToBackStack("chat").commit();
        Hosts.waitFor("the chat", 5, () -> Hosts.shown(activity) == chat && chat.getView() != null);
        return chat;
    }

    /** The next stanza the peer got that matches, skipping others. */
    static Message next(LinkedBlockingQueue<Message> inbox, Predicate<Message> what) {
        // A one-element array, because the polling lambda cannot assign a local variable.
        Message[] found = {null};
        Hosts.waitFor("a stanza at the peer", 15, () -> {
            Message m;
            // Non-matching stanzas are removed from the queue and lost, while stanzas after the
            // match stay queued. Callers must therefore ask for stanzas in the order they arrive.
            while (found[0] == null && (m = inbox.poll()) != null) {
                if (what.test(m)) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row view of the adapter position, once the list has laid it out. */
    static View row(ChatFragment chat, int position) {
        RecyclerView list = chat.getView().findViewById(R.id.chatMessages);
        View[] row = {null};
        Hosts.waitFor("row " + position, 5, () -> {
            // This returns null when the position is not laid out yet or is off screen. The scroll
            // below brings the row in for the next poll.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            if (row[0] == null) {
                list.scrollToPosition(position);
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void typingQuoteGifAndSelectedRows() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        XMPPTCPConnection ben = Hosts.peer(peer);
        LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // The MESSAGE filter ensures the cast only ever sees Message stanzas.
        ben.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), StanzaTypeFilter.MESSAGE);
        StartActivity activity = Hosts.signedIn(me, "Ann");
        ChatFragment chat = openChat(activity, me, peer, "Ben");
        View screen = chat.getView();
        // The text field is the first child of the input container.
        EditText field = (EditText) ((ViewGroup) screen.findViewById(R.id.chatInputContainer)).getChildAt(0);
        TextView status = screen.findViewById(R.id.chatStatus);
        // Bare JID used as the recipient of every stanza the peer sends to the user.
        String ann = me[2] + "@localhost";

        // typing in the field tells the peer; the peer's typing shows, and its pause clears it
        field.setText("l");
        // One typed character is enough for a composing chat state to reach the peer.
        Message composing = next(inbox, m -> m.hasExtension(ChatStateExtension.NAMESPACE));
        assertEquals(ChatState.composing, ((ChatStateExtension) composing.getExtension(ChatStateExtension.NAMESPACE)).getChatState());
        // Built by hand because it carries only a chat state and no body.
        Message typing = new Message(JidCreate.entityBareFrom(ann), Message.Type.chat);
        typing.addExtension(new ChatStateExtension(ChatState.composing));
        ben.sendStanza(typing);
        String typingText = activity.getString(R.string.chatscreen_typing);
        Hosts.waitFor("typing shown", 15, () -> typingText.equals(status.getText().toString()));
        Message paused = new Message(JidCreate.entityBareFrom(ann), Message.Type.chat);
        paused.addExtension(new ChatStateExtension(ChatState.paused));
        ben.sendStanza(paused);
        Hosts.waitFor("typing cleared", 15, () -> !typingText.equals(status.getText().toString()));
        // composing with nothing after clears by itself after 8 s
        ben.sendStanza(typing);
        Hosts.waitFor("typing shown again", 15, () -> typingText.equals(status.getText().toString()));
        // The 12-second limit exceeds the 8-second self-clear, so this proves the indicator clears
        // without a paused state.
        Hosts.waitFor("typing cleared without a pause", 12, () -> !typingText.equals(status.getText().toString()));
        // The field is emptied so no draft text is left before the quote step.
        field.setText("");

        // a long press on the peer's message quotes it in the reply
        ben.sendStanza(Hosts.appMessage(ann, Message.Type.chat, "lunch at noon?"));
        // Row 0 is this message because the chat had no earlier rows. The long press enters
        // selection mode and shows the edit toolbar.
        row(chat, 0).findViewById(R.id.parentLinearLayoutThem).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbarContentEditMessages).getVisibility());
        chat.actionQuote.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chatQuoteLayout).getVisibility());
        assertEquals("lunch at noon?", ((TextView) screen.findViewById(R.id.chatQuoteText)).getText().toString());
        field.setText("yes");
        screen.findViewById(R.id.chatSend).performClick();
        Message reply = next(inbox, m -> "yes".equals(m.getBody()));
        // The quoted text travels in the reply's QuoteExtension, not in its body.
        assertEquals("lunch at noon?", QuoteExtension.from(reply).getQuotedMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.chatQuoteLayout).getVisibility());
        Hosts.waitFor("the reply's row", 10, () -> "yes".equals(
                ((TextView) row(chat, 1).findViewById(R.id.tvMessageYou)).getText().toString()));
        assertEquals("lunch at noon?", ((TextView) row(chat, 1).findViewById(R.id.quoteMessageText)).getText().toString());
        // the peer quotes the reply back, by its id
        Message quoteBack = Hosts.appMessage(ann, Message.Type.chat, "great");
        // The quote refers to the reply by its stanza id, so the app must resolve the id to show
        // "yes" on row 2.
        quoteBack.addExtension(new QuoteExtension(reply.getStanzaId(), "yes"));
        ben.sendStanza(quoteBack);
        Hosts.waitFor("the peer's quote row", 10, () -> "yes".equals(
                ((TextView) row(chat, 2).findViewById(R.id.quoteMessageText)).getText().toString()));

        // a GIF the keyboard commits goes out as its link
        EditorInfo editorInfo = new EditorInfo();
        // Simulates a keyboard committing content. The content URI is local, and the link URI is
        // what must be sent. The flags are 0 and there are no extra options.
        InputConnectionCompat.commitContent(field.onCreateInputConnection(editorInfo), editorInfo,
                new InputContentInfoCompat(Uri.parse("content://keyboard/gif/1"), new ClipDescription("gif", new String[]{"image/gif"}),
                        Uri.parse("https://media.example.com/cat.gif")), 0, null);
        Message gif = next(inbox, m -> m.hasExtension(GboardExtension.ELEMENT, GboardExtension.NAMESPACE));
        assertEquals("https://media.example.com/cat.gif", GboardExtension.from(gif).getUrl());
        // The GIF is stored as an own media row whose path is the link itself.
        Hosts.waitFor("the GIF stored as media", 10, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE media_path = ? AND is_media = 1 AND is_mine = 1", "https://media.example.com/cat.gif") == 1);

        // copy then delete the selected message
        row(chat, 0).findViewById(R.id.parentLinearLayoutThem).performLongClick();
        // Only the one long-pressed row is selected.
        assertEquals("1", ((TextView) screen.findViewById(R.id.txtNumSelectedMessages)).getText().toString());
        chat.actionCopy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("lunch at noon?"));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.toolbarContentEditMessages).getVisibility());
        // Copying ends selection mode, which hides both the toolbar and the row's overlay.
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.clickableOverlayLayout).getVisibility());
        // The row is selected again because copying cleared the selection.
        row(chat, 0).findViewById(R.id.parentLinearLayoutThem).performLongClick();
        chat.actionDelete.performClick();
        Hosts.waitFor("the message deleted", 10, () -> OneToOneChatTest.count(
                "SELECT count(*) FROM ScrambleMessage WHERE message_body = ?", "lunch at noon?") == 0);
        RecyclerView list = screen.findViewById(R.id.chatMessages);
        // Four rows before the delete (peer message, reply, quote back, GIF) leave three after it.
        Hosts.waitFor("the row gone", 10, () -> list.getAdapter().getItemCount() == 3);
        ben.disconnect();
    }
}
