/*
 * Turns incoming presence stanzas into app-wide broadcasts, or into a key refresh on subscription
 * requests. Presences whose sender equals their recipient are dropped. Available presences with
 * the vCard-update status broadcast that action. Other available presences broadcast available or
 * unavailable depending on mode, and unavailable presences broadcast unavailable. Each broadcast
 * carries the sender's bare JID in "b_from".
 */
package zalvovo.xmpp.stanzaListeners;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.core.XmppConnection;

/*
 * This class listens to incoming Presence packets and takes action
 */


public class PresenceStanzaListener implements StanzaListener {
    private static final String TAG = PresenceStanzaListener.class.getSimpleName();

    /**
     * Captured when the listener is created, so the application instance must already exist by
     * then.
     */
    private Context appContext = ScrambleApplication.getInstance().getApplicationContext();

    @Override
    public void processStanza(Stanza packet) {
        final Presence presence = (Presence) packet;
        Presence.Type type = presence.getType();
        Presence.Mode mode = presence.getMode();
        String status = presence.getStatus();
        Jid from = presence.getFrom();

        if(from.equals(presence.getTo())) {
            // this is a presence to self
            return;
        }

        // One intent serves every branch; its action is set per case, and it is simply dropped
        // when no broadcast is sent.
        Intent intent = new Intent();

        Log.v(TAG, "Presence received from " + from + " type=" + type + " mode=" + mode);

        switch (type) {
            case available:
                // The status text doubles as a signal: this exact status announces a vCard change
                // instead of a change in availability.
                if ("scrambleapp.vCardUpdated".equals(status)) {
                    intent.setAction("scrambleapp.vCardUpdated");
                    intent.putExtra("b_from", from.asBareJid().toString());
                    appContext.sendBroadcast(intent);

                } else {
                    // A missing mode means plain available. Away, dnd, xa and chat modes all go
                    // out as unavailable.
                    if (mode == null || mode == Presence.Mode.available) {
                        intent.setAction("scrambleapp.presence_available");
                    } else {
                        intent.setAction("scrambleapp.presence_unavailable");
                    }
                    intent.putExtra("b_from", from.asBareJid().toString());
                    appContext.sendBroadcast(intent);
                }
                break;

            case unavailable:
                intent.setAction("scrambleapp.presence_unavailable");
                intent.putExtra("b_from", from.asBareJid().toString());
                appContext.sendBroadcast(intent);
                break;

            // Passes the sender's bare JID to the connection's refreshKeysAndTrust. A JID that
            // fails stringprep is only logged, and nothing is broadcast.
            case subscribe: {
                XmppConnection xmppConnection = XmppConnection.getInstance();

                try {
                    xmppConnection.refreshKeysAndTrust(JidCreate.bareFrom(packet.getFrom()));
                } catch (XmppStringprepException e) {
                    Log.w(TAG, "invalid jid " + packet.getFrom());
                }
                break;
            }

            // Other types such as subscribed, unsubscribe and error are ignored.
            default:
                break;
        }
    }

}
