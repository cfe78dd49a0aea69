/*
 * Drives the start screen's log-in form end to end against a freshly verified account. It types a
 * password that is too short, then a wrong one, then the right one into the same form. After each,
 * it checks where the flow stopped: an error on the field, a refusal toast, or the restore
 * question once the XMPP log-in succeeds. The account array is used as email at index 0, password
 * at 1 and the user id compared at the end at 2.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.RestoreBackupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, verification, the photo step and log-in, from their screens against the API stand-in and Prosody. */
/** Log-in from its screen against the API stand-in and Prosody. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs the activity through create, start and resume, then polls for up to 10 s until
     * LoginFragment is shown, because the form's views exist only after that.
     */
    private StartActivity startAtLogin() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Hosts.waitFor("login screen", 10, () -> Hosts.shown(activity) instanceof LoginFragment);
        return activity;
    }

    @Test
    public void logInRefusesAWrongPasswordAndAuthenticatesTheRightOne() throws Exception {
        String[] account = Hosts.verifiedAccount("Bea");
        StartActivity activity = startAtLogin();
        // The same form view is reused for all three attempts, so each later type call overwrites
        // the field's previous text.
        View form = Hosts.shown(activity).getView();
        Hosts.type(form, R.id.edt_email_address, account[0]);
        // a password under eight characters is flagged on the screen and not sent
        Hosts.type(form, R.id.edt_password, "short");
        form.findViewById(R.id.btn_login).performClick();
        // A field error with no dialog shown is the evidence that the short password was caught
        // locally and no request was started.
        assertNotNull(((EditText) form.findViewById(R.id.edt_password)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        Hosts.type(form, R.id.edt_password, "wrong-password");
        form.findViewById(R.id.btn_login).performClick();
        // The wrong password does reach the server; the only sign of the refusal is this toast,
        // and the screen must stay on the log-in fragment.
        Hosts.waitFor("refusal", 10, () -> ShadowToast.showedToast("Incorrect email or password"));
        assertTrue(Hosts.shown(activity) instanceof LoginFragment);

        Hosts.type(form, R.id.edt_password, account[1]);
        form.findViewById(R.id.btn_login).performClick();
        // Up to 30 s is allowed because this step includes the XMPP log-in; reaching
        // RestoreBackupFragment is how success shows.
        Hosts.waitFor("XMPP log-in", 30, () -> Hosts.shown(activity) instanceof RestoreBackupFragment);
        // The signed-in user's uid must match index 2 of the account array.
        assertEquals(account[2], AppController.getInstance().getScrambleUser().getUid());
    }
}
