/*
 * Fixed domain suffixes for building user and group JIDs.
 */
package zalvovo.xmpp.core;

public class Globals {

    private static final boolean IS_DEBUG = false;

	public static String getDomain() {
        return "@localhost";
    }

	public static String getMucDomain() {
        // substring(1) drops the leading '@', giving "@muclight.localhost".
        return "@muclight." + getDomain().substring(1);
    }

}
