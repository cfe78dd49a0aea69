/*
 * Told whether any contacts are currently selected.
 */
package zalvovo.xmpp.interfaces.groupchat;

public interface GroupChatSelectionListener {

    void onSelectionChange(Boolean hasSelectedContacts);

}
