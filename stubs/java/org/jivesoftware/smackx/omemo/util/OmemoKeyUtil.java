// Stand-in for org.jivesoftware.smackx.omemo (smack-omemo, not served by any registry here).
// OMEMO is not available: encryption stays off (XmppConnection.ENABLE_ENCRYPTION = false).
package org.jivesoftware.smackx.omemo.util;

import org.jivesoftware.smackx.omemo.OmemoFingerprint;

public class OmemoKeyUtil {

    private OmemoKeyUtil() {
    }

    public static String prettyFingerprint(OmemoFingerprint fingerprint) {
        return String.valueOf(fingerprint);
    }
}
