/*
 * Read-only view of a chat entry: identity, display data, last message and unread count.
 */
package zalvovo.xmpp.core;

import java.util.Date;

public interface Contactable {
    long getId();
    String getJid();
    String getUid();
    String getName();
    String getAvatarUrl();
    String getLastMessage();
    Date getMessageDate();
    int getUnreadCount();
}
