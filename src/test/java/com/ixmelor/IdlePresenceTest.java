package com.ixmelor;

import com.ixmelor.activities.StartActivity;

import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The app shows its user away after a while without use, and available again on return. */
@RunWith(RobolectricTestRunner.class)
public class IdlePresenceTest {

    @Test
    public void idleAppGoesAwayAndComesBackAvailable() throws Exception {
        String[] me = Hosts.verifiedAccount("Uma");
        Hosts.signedIn(me, "Uma");
        // the user's other device sees the presence of the app's session
        XMPPTCPConnection other = Hosts.peer(me);
        LinkedBlockingQueue<Presence> seen = new LinkedBlockingQueue<>();
        other.addAsyncStanzaListener(s -> {
            if (!s.getFrom().equals(other.getUser())) seen.add((Presence) s);
        }, StanzaTypeFilter.PRESENCE);

        Hosts.waitFor("away", 15, () -> seen.stream().anyMatch(p -> p.isAvailable() && p.getMode() == Presence.Mode.away));
        seen.clear();
        Robolectric.buildActivity(StartActivity.class).setup();
        Hosts.waitFor("available again", 15, () -> seen.stream().anyMatch(p -> p.isAvailable() && p.getMode() == Presence.Mode.available));
        other.disconnect();
    }
}
