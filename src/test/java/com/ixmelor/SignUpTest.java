package com.ixmelor;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AddProfileImageFragment;
import com.ixmelor.fragments.HomeFragment;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.SignUpFragment;
import com.ixmelor.fragments.VerificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, verification and the photo step, from their screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private StartActivity startAtLogin() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Hosts.waitFor("login screen", 10, () -> Hosts.shown(activity) instanceof LoginFragment);
        return activity;
    }

    @Test
    public void signUpVerifyAndSkipThePhoto() throws Exception {
        StartActivity activity = startAtLogin();
        Hosts.shown(activity).getView().findViewById(R.id.txt_signup).performClick();
        Hosts.waitFor("sign-up screen", 5, () -> Hosts.shown(activity) instanceof SignUpFragment);
        View form = Hosts.shown(activity).getView();
        String email = Hosts.newEmail();
        Hosts.type(form, R.id.edt_fullname, "Ada");
        Hosts.type(form, R.id.edt_email_add, email);
        Hosts.type(form, R.id.edt_pass, "secret123");
        Hosts.type(form, R.id.edt_confirm_pass, "secret123");
        form.findViewById(R.id.btn_sign_up).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        Hosts.waitFor("verification screen", 10, () -> Hosts.shown(activity) instanceof VerificationFragment);

        enterCode(activity, "000000".equals(Hosts.otp(email)) ? "111111" : "000000");
        Hosts.waitFor("refusal", 10, () -> ShadowToast.showedToast("Invalid verification code"));
        assertTrue(Hosts.shown(activity) instanceof VerificationFragment);

        enterCode(activity, Hosts.otp(email));
        Hosts.waitFor("photo screen", 10, () -> Hosts.shown(activity) instanceof AddProfileImageFragment);
        Hosts.shown(activity).getView().findViewById(R.id.tv_skip).performClick();
        Hosts.waitFor("home", 5, () -> Hosts.shown(activity) instanceof HomeFragment);
    }

    private void enterCode(StartActivity activity, String code) {
        View view = Hosts.shown(activity).getView();
        int[] digits = {R.id.edt_first_digit, R.id.edt_second_digit, R.id.edt_third_digit,
                R.id.edt_fourth_digit, R.id.edt_fifth_digit, R.id.edt_sixth_digit};
        for (int i = 0; i < 6; i++) {
            Hosts.type(view, digits[i], code.substring(i, i + 1));
        }
    }
}
