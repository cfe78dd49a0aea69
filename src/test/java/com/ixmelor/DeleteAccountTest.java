/*
 * Deletes a signed-in account from the settings screen and checks three places. The local
 * ScrambleUser table must be empty, the HTTP API must answer "User not found" for the username,
 * and a fresh XMPP login with the same account must be refused. These checks run only after the UI
 * has reached the login screen and the app's connection is no longer authenticated.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AccountSettingsFragment;
import com.ixmelor.fragments.LoginFragment;

import org.jivesoftware.smack.sasl.SASLErrorException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import zalvovo.xmpp.core.XmppConnection;

/** Deleting the account from settings. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Test
    public void deletedAccountIsGoneOnServerXmppAndDevice() throws Exception {
        String[] me = Hosts.verifiedAccount("Ned");
        StartActivity activity = Hosts.signedIn(me, "Ned");
        AccountSettingsFragment settings = new AccountSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.start_container, settings).commitNow();

        settings.getView().findViewById(R.id.deleteAccount).performClick();
        // The confirmation is the last dialog shown, and the click above opens it.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosts.waitFor("the login screen", 15, () -> Hosts.shown(activity) instanceof LoginFragment);
        Hosts.waitFor("the connection ended", 15, () -> !XmppConnection.getInstance().isAuthenticated());

        assertEquals(0, OneToOneChatTest.count("SELECT count(*) FROM ScrambleUser"));
        // Element 2 of the account is sent as the username parameter.
        assertEquals("User not found", Hosts.api("user_get_profile", "username", me[2]).get("Msg"));
        try {
            // The login must throw SASLErrorException. If it connects instead, the connection is
            // closed and fail ends the test.
            Hosts.peer(me).disconnect();
            fail("the XMPP account still logs in");
        } catch (SASLErrorException expected) {
            // not-authorized: the account is gone
        }
    }
}
