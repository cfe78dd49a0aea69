/*
 * Receives a MediaItem for the implementer to handle.
 */
package zalvovo.xmpp.interfaces.groupchat;

import zalvovo.xmpp.models.MediaItem;

public interface GroupChatMediaHandler {

    void handleMedia(MediaItem mediaItem);
}
