/*
 * Receives which of the mute, unmute and leave choices to show.
 */
package zalvovo.xmpp.interfaces.groupchat;

public interface GroupChatRelatedChatsHandler {

    void handleRelated(Boolean showMute, Boolean showUnmute, Boolean showLeave);

}
