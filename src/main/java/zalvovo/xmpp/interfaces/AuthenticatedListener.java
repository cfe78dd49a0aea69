/*
 * Callback told that the user has been authenticated.
 */
package zalvovo.xmpp.interfaces;

public interface AuthenticatedListener {

    void userAuthenticated();

}
