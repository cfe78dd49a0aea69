/*
 * Receives a chat's typing state, plus the group sender's JID when known.
 */
package zalvovo.xmpp.core;

public interface ComposingListener {
    void composing(String jid, String fromJid, boolean composingBool);
}
