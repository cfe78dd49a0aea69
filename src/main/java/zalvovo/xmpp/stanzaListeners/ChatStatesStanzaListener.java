/*
 * Records incoming chat-state notifications in the connection's shared ChatStates store, keyed by
 * the sender's bare JID. One-to-one messages store a P2P event. Group messages store a group event
 * that carries the sender's resource and the message subject, unless the resource equals the
 * current user's id plus domain. Messages of any other type, or without the chat-state extension,
 * are ignored.
 */
package zalvovo.xmpp.stanzaListeners;

import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.ChatStates;
import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.core.XmppConnection;
import zalvovo.xmpp.database.entities.ScrambleUser;
import zalvovo.xmpp.events.ChatStateGroupEvent;
import zalvovo.xmpp.events.ChatStateP2PEvent;

/*
 * This class listens to incoming chat states and stores them for one to one and group chats.
 */

public class ChatStatesStanzaListener implements StanzaListener {
    private static final String TAG = ChatStatesStanzaListener.class.getSimpleName();

    @Override
    public void processStanza(Stanza packet) {

        Message message = (Message) packet;

        if (message.hasExtension("http://jabber.org/protocol/chatstates")) {

            // Looked up by namespace only, so whichever chat-state element is present is taken.
            ChatState chatState = ((ChatStateExtension) message.getExtension("http://jabber.org/protocol/chatstates")).getChatState();
            // bare jid of the sender
            String jid = message.getFrom().asBareJid().toString();

            // Read only in the group branch, to recognise the user's own notifications.
            ScrambleUser current = ScrambleApplication.getInstance().getScrambleUser();
            XmppConnection xmppConnection = XmppConnection.getInstance();
            ChatStates chatStates = xmppConnection.getChatStates();

            if (message.getType().equals(Message.Type.chat)) {
                Log.v(TAG, "got chat state " + jid + " " + message.getType() + " " + chatState);
                chatStates.setState(jid, new ChatStateP2PEvent(jid, chatState));


            } else if (message.getType().equals(Message.Type.groupchat)) {
                String resource = message.getFrom().getResourceOrEmpty().toString();
                // A null subject becomes an empty string, so neither the group event nor the log
                // line carries null.
                String subject = message.getSubject() == null ? "" : message.getSubject();

                Log.v(TAG, "got chat state " + jid + " (" + subject + ") " + message.getType() + " " + chatState);
                // Compares the resource with the user's uid followed by Globals.getDomain(). A
                // match is the user's own state coming back and returns before anything is stored.
                // An empty resource never matches, so it is always stored.
                if (!TextUtils.isEmpty(resource) && resource.equals(current.getUid() + Globals.getDomain())) {
                    // here we don't process chat state for yourself
                    return;
                }

                // Stored under the bare JID, the same key form used for one-to-one states.
                chatStates.setState(jid, new ChatStateGroupEvent(jid, resource, subject, chatState));
            }
        }

    }

}
