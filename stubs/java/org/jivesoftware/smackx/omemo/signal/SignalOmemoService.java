// Stand-in for org.jivesoftware.smackx.omemo (smack-omemo, not served by any registry here).
// OMEMO is not available: encryption stays off (XmppConnection.ENABLE_ENCRYPTION = false).
// No service is ever registered; setup throws.
package org.jivesoftware.smackx.omemo.signal;

public class SignalOmemoService {

    private SignalOmemoService() {
    }

    public static boolean isServiceRegistered() {
        return false;
    }

    public static void acknowledgeLicense() {
    }

    public static void setup() {
        throw new UnsupportedOperationException("OMEMO is not available");
    }
}
