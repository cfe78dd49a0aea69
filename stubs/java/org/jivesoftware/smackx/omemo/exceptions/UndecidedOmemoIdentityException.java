// Stand-in for org.jivesoftware.smackx.omemo (smack-omemo, not served by any registry here).
// OMEMO is not available: encryption stays off (XmppConnection.ENABLE_ENCRYPTION = false).
package org.jivesoftware.smackx.omemo.exceptions;

import java.util.HashSet;

import org.jivesoftware.smackx.omemo.internal.OmemoDevice;

public class UndecidedOmemoIdentityException extends Exception {

    private final HashSet<OmemoDevice> devices = new HashSet<>();

    public HashSet<OmemoDevice> getUndecidedDevices() {
        return devices;
    }
}
