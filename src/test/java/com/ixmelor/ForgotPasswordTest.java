/*
 * Moves through the login, forgot-password and reset screens without an account. An address is
 * typed and the link sent, the back buttons lead back to login one screen at a time, and then the
 * link is sent again with no address typed. A matching new password is saved, which returns to
 * login. After each click the test waits for the shown fragment type to change rather than
 * asserting it at once.
 */
package com.ixmelor;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.ForgetPassFragment;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.ResetPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forgot / reset password screens as the code has them (no host call). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void forgotPasswordLeadsToResetAndBackToLogin() {
        // setup runs the activity through create, start and resume; the wait then allows the login
        // fragment to become the shown one.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Hosts.waitFor("login screen", 10, () -> Hosts.shown(activity) instanceof LoginFragment);
        Hosts.shown(activity).getView().findViewById(R.id.tv_forgetpass).performClick();
        Hosts.waitFor("forgot-password screen", 5, () -> Hosts.shown(activity) instanceof ForgetPassFragment);
        Hosts.type(Hosts.shown(activity).getView(), R.id.edt_email_fp, "ann@example.com");
        Hosts.shown(activity).getView().findViewById(R.id.btn_send_link).performClick();
        Hosts.waitFor("reset screen", 5, () -> Hosts.shown(activity) instanceof ResetPasswordFragment);

        // Back from the reset screen returns to the forgot-password screen, whose back returns to login.
        Hosts.shown(activity).getView().findViewById(R.id.iv_back_forget_pass).performClick();
        Hosts.waitFor("forgot-password screen again", 5, () -> Hosts.shown(activity) instanceof ForgetPassFragment);
        Hosts.shown(activity).getView().findViewById(R.id.iv_back_sign_in).performClick();
        Hosts.waitFor("login again", 5, () -> Hosts.shown(activity) instanceof LoginFragment);

        Hosts.shown(activity).getView().findViewById(R.id.tv_forgetpass).performClick();
        Hosts.waitFor("forgot-password screen", 5, () -> Hosts.shown(activity) instanceof ForgetPassFragment);
        // No address is typed on this visit, yet the reset screen still has to open.
        Hosts.shown(activity).getView().findViewById(R.id.btn_send_link).performClick();
        Hosts.waitFor("reset screen", 5, () -> Hosts.shown(activity) instanceof ResetPasswordFragment);
        Hosts.type(Hosts.shown(activity).getView(), R.id.edt_password_rp, "newsecret1");
        Hosts.type(Hosts.shown(activity).getView(), R.id.edt_confirm_pass_rp, "newsecret1");
        // Both password fields hold the same value, so any check that they match passes.
        Hosts.shown(activity).getView().findViewById(R.id.btn_save).performClick();
        Hosts.waitFor("login after save", 5, () -> Hosts.shown(activity) instanceof LoginFragment);
    }
}
