/*
 * Returns a message's stanza id, or a new random UUID string when the id is null or empty, without
 * setting it on the message.
 */
package zalvovo.xmpp.core;

import android.text.TextUtils;

import java.util.UUID;

import org.jivesoftware.smack.packet.Message;

public class SmackHelper {

    public static String assignMessageId(final Message message) {
        String id = message.getStanzaId();

        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }

        return id;
    }
}
