package zalvovo.xmpp.stanzaListeners;

import android.content.Context;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.Jid;

import java.util.Collection;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.utils.StringHelper;

/*
 * Keeps the contacts table in step with roster pushes: added and updated entries are stored the
 * way XmppConnection.dumpRoster stores them, deleted entries are removed. Presence is handled by
 * PresenceStanzaListener.
 */
public class ScrambleRosterListener implements RosterListener {

    private final Context context;

    public ScrambleRosterListener(Context context) {
        this.context = context;
    }

    @Override
    public void entriesAdded(Collection<Jid> addresses) {
        for (Jid jid : addresses) {
            ScrambleApplication.getInstance().addContact("", StringHelper.splitDomain(jid.toString())[0], "", "");
        }
    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {
        entriesAdded(addresses);
    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {
        for (Jid jid : addresses) {
            ScrambleDatabase.getINSTANCE(context).scrambleContactDao().deleteByUid(StringHelper.splitDomain(jid.toString())[0]);
        }
    }

    @Override
    public void presenceChanged(Presence presence) {
    }
}
