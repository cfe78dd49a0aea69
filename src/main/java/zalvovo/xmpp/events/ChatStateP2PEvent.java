/*
 * Immutable record of a chat state sent by one peer in a one-to-one chat, pairing the sender's JID
 * with the state.
 */
package zalvovo.xmpp.events;

import org.jivesoftware.smackx.chatstates.ChatState;

public class ChatStateP2PEvent implements ChatStateEvent {

    private final String fromJid;
    private final ChatState chatState;

    public ChatStateP2PEvent(String fromJid, ChatState chatState) {
        this.fromJid = fromJid;
        this.chatState = chatState;
    }

    public String getFromJid() {
        return fromJid;
    }

    @Override
    public ChatState getChatState() {
        return chatState;
    }
}
