// Stand-in for org.jivesoftware.smackx.omemo (smack-omemo, not served by any registry here).
// OMEMO is not available: encryption stays off (XmppConnection.ENABLE_ENCRYPTION = false).
package org.jivesoftware.smackx.omemo.exceptions;

public class CryptoFailedException extends Exception {
}
