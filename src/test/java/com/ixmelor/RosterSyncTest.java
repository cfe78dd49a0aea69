package com.ixmelor;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;

/** The server roster becomes the contacts table: at log-in, then through roster pushes. */
@RunWith(RobolectricTestRunner.class)
public class RosterSyncTest {

    @Test
    public void rosterIsDumpedAtLoginAndPushesAreFollowed() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] carl = Hosts.verifiedAccount("Carl");
        String[] dan = Hosts.verifiedAccount("Dan");
        // The user's other device keeps the roster on the server.
        XMPPTCPConnection otherDevice = Hosts.peer(me);
        Roster roster = Roster.getInstanceFor(otherDevice);
        roster.createEntry(JidCreate.entityBareFrom(carl[2] + "@localhost"), "Carl", null);

        Hosts.signedIn(me, "Ann");
        Hosts.waitFor("Carl from the roster", 15, () -> contacts(carl) == 1);

        roster.createEntry(JidCreate.entityBareFrom(dan[2] + "@localhost"), "Dan", null);
        Hosts.waitFor("Dan pushed", 15, () -> contacts(dan) == 1);
        roster.removeEntry(roster.getEntry(JidCreate.entityBareFrom(carl[2] + "@localhost")));
        Hosts.waitFor("Carl removed", 15, () -> contacts(carl) == 0);
        otherDevice.disconnect();
    }

    private static int contacts(String[] account) {
        return OneToOneChatTest.count("SELECT count(*) FROM ScrambleContact WHERE u_id = ?", account[2]);
    }
}
