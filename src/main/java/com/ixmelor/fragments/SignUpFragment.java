/*
 * Builds the sign-up form of full name, email, password and confirmation, styles each field by
 * focus, and checks the fields before registering. Focus changes go to onFocusChange, which tints
 * a field and its icon in the primary colour or grey. The sign-up button runs isDetailsOk and,
 * only when it passes, buttonClicked. buttonClicked shows a dialog that repeats the email, and
 * confirming it passes the email, name and password to the inherited newUser. The login link swaps
 * this fragment for a LoginFragment in the start container. intialize binds the view fields and
 * must run before any listener is registered.
 */
package com.ixmelor.fragments;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelor.Presenter.SignUpPresenter;
import com.ixmelor.R;

/**
 * Extends SignUpPresenter, which supplies newUser, and implements the focus listener so that one
 * onFocusChange serves all four fields.
 */
public class SignUpFragment extends SignUpPresenter implements View.OnFocusChangeListener {
    /**
     * Assigned in intialize from the inflated layout, so they are null until onCreateView runs and
     * are bound again each time the view is recreated.
     */
    EditText edtFullname,
            edtPassword,
            edtConfirmPass,
            edtEmail;

    Button btnSignUp;
    TextView txtLogin;

    public SignUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        // Must come before the listener setup below, because it assigns the fields those calls
        // use.
        intialize(view);

        // The fragment itself is the listener, so each field's focus change reaches onFocusChange,
        // which picks the field by view id.
        edtFullname.setOnFocusChangeListener(this);
        edtEmail.setOnFocusChangeListener(this);
        edtConfirmPass.setOnFocusChangeListener(this);
        edtPassword.setOnFocusChangeListener(this);

        // Validation gates the dialog: if isDetailsOk fails, it marks the first bad field and
        // nothing else happens.
        btnSignUp.setOnClickListener((v) -> {
            if (isDetailsOk()) {
                buttonClicked();
            }
        });


        txtLogin.setOnClickListener((v) -> {

            LoginFragment loginFragment = new LoginFragment();
            FragmentTransaction fragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            // Replaces whatever is in start_container; there is no addToBackStack call, so Back
            // does not return to this form.
            fragmentTransaction.replace(R.id.start_container, loginFragment, "login");
            fragmentTransaction.commit();

        });

        return view;

    }

    private void intialize(View view) {

        edtFullname = (EditText) view.findViewById(R.id.edt_fullname);
        edtPassword = (EditText) view.findViewById(R.id.edt_pass);
        edtConfirmPass = (EditText) view.findViewById(R.id.edt_confirm_pass);
        edtEmail = (EditText) view.findViewById(R.id.edt_email_add);

        btnSignUp = (Button) view.findViewById(R.id.btn_sign_up);

        txtLogin = (TextView) view.findViewById(R.id.txt_login);

    }

    /**
     * A focused field turns colorPrimary with a green icon and an unfocused one turns grey. This
     * also replaces any red tint that isDetailsOk set, as soon as that field's focus changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only the four fields registered in onCreateView send events here; any other id matches
        // no case and changes nothing.
        switch (v.getId()) {

            case R.id.edt_fullname:
                if (hasFocus) {
                    edtFullname.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                            (R.color.colorPrimary)));
                    edtFullname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_icon_green,
                            0, 0, 0);
                    edtFullname.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    edtFullname.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                            (R.color.grey)));
                    edtFullname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_icon_grey, 0,
                            0, 0);
                    edtFullname.setTextColor(getResources().getColor(R.color.grey));
                }
                break;

            case R.id.edt_email_add:
                if (hasFocus) {
                    edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_green, 0,
                            0, 0);
                    edtEmail.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_grey, 0, 0
                            , 0);
                    edtEmail.setTextColor(getResources().getColor(R.color.grey));
                }
                break;

            case R.id.edt_pass:
                if (hasFocus) {
                    edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                            (R.color.colorPrimary)));
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_green,
                            0, 0, 0);
                    edtPassword.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                            (R.color.grey)));
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_grey,
                            0, 0, 0);
                    edtPassword.setTextColor(getResources().getColor(R.color.grey));
                }
                break;

            case R.id.edt_confirm_pass:
                if (hasFocus) {
                    edtConfirmPass.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                            (R.color.colorPrimary)));
                    edtConfirmPass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_green,
                            0, 0, 0);
                    edtConfirmPass.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    edtConfirmPass.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                            (R.color.grey)));
                    edtConfirmPass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_grey,
                            0, 0, 0);
                    edtConfirmPass.setTextColor(getResources().getColor(R.color.grey));
                }
                break;


        }

    }

    /**
     * Asks the user to confirm the email before registering; only the OK action goes on to
     * newUser.
     */
    public void buttonClicked() {

        final Dialog alertDialog = new Dialog(getActivity());
        alertDialog.setContentView(R.layout.alert_verify_email);

        TextView tv = (TextView) alertDialog.findViewById(R.id.edt_alert_email);
        // Shows the email exactly as typed, so the user can spot a mistake before the account is
        // created.
        tv.setText(edtEmail.getText().toString());

        TextView edit = (TextView) alertDialog.findViewById(R.id.tv_edit);
        TextView ok = (TextView) alertDialog.findViewById(R.id.tv_ok);
        ok.setClickable(false);
        // Edit closes the dialog and moves focus back to the email field, which also applies its
        // focused styling.
        edit.setOnClickListener((v) -> {
            edit.setTextColor((getResources().getColor(R.color.blue)));
            alertDialog.dismiss();
            edtEmail.requestFocus();
        });
        ok.setOnClickListener((v) -> {
            ok.setClickable(false);
            edit.setTextColor((getResources().getColor(R.color.blue)));
            alertDialog.dismiss();
            // Passes the email, full name and password, in that order, to the inherited newUser.
            newUser(edtEmail.getText().toString(), edtFullname.getText().toString(), edtPassword.getText().toString());
        });
        alertDialog.show();

    }

    /**
     * Checks the fields in a fixed order, marks only the first failure, and returns true only when
     * every check passes. Example: with an empty name and a malformed email, only the name turns
     * red; once the name is filled in, the next press marks the email.
     */
    public boolean isDetailsOk() {

        if (edtFullname.getText().length() == 0) {
            edtFullname.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                    (R.color.red)));
            edtFullname.setError(getString((R.string.enter_full_name)));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString()).matches()) {
            // Uses the platform's EMAIL_ADDRESS pattern with matches(), so the whole text must fit
            // the pattern and surrounding spaces make it fail.
            edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R
                    .color.red)));
            edtEmail.setError(getString(R.string.valid_email_err));
        } else if (edtPassword.getText().length() < 8) {
            // Only the length is checked here, at least 8 characters; the content is not checked.
            edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                    (R.color.red)));
            edtPassword.setError(getString(R.string.enter_8_chars_max_err));
        } else if (!edtPassword.getText().toString().equals(edtConfirmPass.getText().toString())) {
            // Exact string comparison, so case and trailing spaces must match. This is reached
            // only once the password is long enough.
            edtConfirmPass.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor
                    (R.color.red)));
            edtConfirmPass.setError(getString(R.string.password_not_match));
        } else {
            return true;
        }
        return false;
    }

}
