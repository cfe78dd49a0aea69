/*
 * Notifies an implementer of message edit mode through one Boolean flag.
 */
package zalvovo.xmpp.interfaces.groupchat;

public interface GroupChatEditModeHandler {

    void onEditMessages(Boolean selectedContacts);

}
