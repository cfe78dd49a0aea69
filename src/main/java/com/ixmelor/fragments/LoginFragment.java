/*
 * Builds the login screen and routes its three actions. Focus changes restyle the email and
 * password fields between green and grey. Forgot-password and sign-up each put a new fragment into
 * start_container and record the change on the back stack under "login", so Back returns here. The
 * login button runs verify, and only on success passes the field texts to loginApiCall, inherited
 * from LoginPresenter.
 */
package com.ixmelor.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmelor.Presenter.LoginPresenter;
import com.ixmelor.R;

/**
 * The fragment is its own focus and click listener. Both callbacks dispatch on the view id, so any
 * view newly wired to this needs its own case there.
 */
public class LoginFragment extends LoginPresenter implements View.OnFocusChangeListener, View.OnClickListener {
    EditText edtEmail, edtPassword;
    Button btnLogin;
    TextView tvForgetpass, txtSignup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login,container,false);

        edtEmail = view.findViewById(R.id.edt_email_address);
        edtPassword = view.findViewById(R.id.edt_password);
        txtSignup = view.findViewById(R.id.txt_signup);
        tvForgetpass = view.findViewById(R.id.tv_forgetpass);
        btnLogin = view.findViewById(R.id.btn_login);

        edtEmail.setOnFocusChangeListener(this);
        edtPassword.setOnFocusChangeListener(this);

        tvForgetpass.setOnClickListener(this);
        txtSignup.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        return view;
    }

    /**
     * On success the only visible change is the login button's pressed background. The red tint
     * set on failure stays until onFocusChange next restyles that field.
     */
    private boolean verify(){
        // The email is trimmed before matching Patterns.EMAIL_ADDRESS. The password is checked
        // only once the email passes, so one call flags at most one field. Returns true only when
        // both pass.
        if(Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString().trim()).matches()) {
            // The length is counted on the untrimmed text: seven characters fail, eight pass.
            if(edtPassword.getText().length() < 8){
                edtPassword.setError(getString(R.string.enter_valid_password));
                edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));

            } else {
                btnLogin.setBackground(getResources().getDrawable(R.drawable.clicked_button_backgound));
                return true;
            }
        }
        else {
            edtEmail.setError(getString(R.string.enter_valid_email));
            edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two edit texts are registered for focus. The password case has no break, but it
        // is the last case, so nothing follows it.
        switch (v.getId()){
            case R.id.edt_email_address:
                if(hasFocus) {
                    // A focused field gets the primary tint, a green icon and primary text. This
                    // also replaces any red error tint that verify left.
                    edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_green,0,0,0);
                    edtEmail.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_grey,0,0,0);
                    edtEmail.setTextColor(getResources().getColor(R.color.grey));
                }

                break;
            case R.id.edt_password:
                if(hasFocus) {
                    edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_green,0,0,0);
                    edtPassword.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_grey,0,0,0);
                    edtPassword.setTextColor(getResources().getColor(R.color.grey));
                }
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction;
        FragmentManager fragmentManager;
        switch (v.getId()){
            case R.id.tv_forgetpass:
                // The forgot-password and sign-up branches differ only in the fragment and tag
                // they use.
                fragmentManager = getFragmentManager();
                ForgetPassFragment forgetPassFragment = new ForgetPassFragment();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.start_container,forgetPassFragment,"forgetpassword");
                // This records the replace on the back stack, so Back removes the new fragment and
                // shows the login screen again.
                transaction.addToBackStack("login");
                transaction.commit();
                break;

            case R.id.txt_signup:
                fragmentManager = getFragmentManager();
                SignUpFragment signUpFragment = new SignUpFragment();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.start_container,signUpFragment,"signup");
                transaction.addToBackStack("login");
                transaction.commit();
                break;

            case R.id.btn_login:
                // The texts are passed as typed. The trim inside verify applies only to the format
                // check, not to what loginApiCall receives.
                if (verify())
                    loginApiCall(edtEmail.getText().toString(),edtPassword.getText().toString());
        }

    }
}
