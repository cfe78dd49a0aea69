/*
 * Carries a chat state reported inside a group chat, holding the group's JID, the sending user's
 * JID and that user's name alongside the state.
 */
package zalvovo.xmpp.events;

import org.jivesoftware.smackx.chatstates.ChatState;

public class ChatStateGroupEvent implements ChatStateEvent {

    private String fromGroupJid;
    private String fromUserJid;
    private String fromName;
    private ChatState chatState;

    /**
     * Values are stored as given, with no checks, so any of them may be null.
     */
    public ChatStateGroupEvent(String fromGroupJid, String fromUserJid, String fromName, ChatState chatState) {
        this.fromGroupJid = fromGroupJid;
        this.fromUserJid = fromUserJid;
        this.fromName = fromName;
        this.chatState = chatState;
    }

    public String getFromGroupJid() {
        return fromGroupJid;
    }

    public String getFromUserJid() {
        return fromUserJid;
    }

    public String getFromName() {
        return fromName;
    }

    @Override
    public ChatState getChatState() {
        return chatState;
    }
}
