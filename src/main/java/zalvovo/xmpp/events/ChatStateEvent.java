/*
 * Common type for chat-state notifications, exposing only the state they carry.
 */
package zalvovo.xmpp.events;

import org.jivesoftware.smackx.chatstates.ChatState;

public interface ChatStateEvent {
    ChatState getChatState();
}
