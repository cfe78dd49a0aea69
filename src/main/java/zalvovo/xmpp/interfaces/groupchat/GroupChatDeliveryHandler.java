/*
 * Accepts the DeliveryStatus for a group chat item.
 */
package zalvovo.xmpp.interfaces.groupchat;

import zalvovo.xmpp.utils.DeliveryStatus;

public interface GroupChatDeliveryHandler {
    void setDelivery(DeliveryStatus delivery);
}
