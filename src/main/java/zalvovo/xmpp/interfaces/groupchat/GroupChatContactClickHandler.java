/*
 * Handles a click on a group chat contact, given its JID string and uid.
 */
package zalvovo.xmpp.interfaces.groupchat;

public interface GroupChatContactClickHandler {

    void handleContactClick(String contactJidString, String contactUid);

}
