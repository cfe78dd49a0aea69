// Stand-in for org.jivesoftware.smackx.omemo (smack-omemo, not served by any registry here).
// OMEMO is not available: encryption stays off (XmppConnection.ENABLE_ENCRYPTION = false).
// No instance is ever made.
package org.jivesoftware.smackx.omemo.internal;

import org.jivesoftware.smack.packet.Message;

public class ClearTextMessage {

    private ClearTextMessage() {
    }

    public String getBody() {
        throw new UnsupportedOperationException();
    }

    public Message getOriginalMessage() {
        throw new UnsupportedOperationException();
    }
}
