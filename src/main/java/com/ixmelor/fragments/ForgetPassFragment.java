/*
 * Shows a forgot-password form with one email field, restyles that field when its focus changes,
 * and moves on to the reset-password screen. All of the wiring happens in onCreateView. The back
 * icon calls the activity's onBackPressed, a focus listener recolours the field, and the send
 * button pushes ResetPasswordFragment.
 */
package com.ixmelor.fragments;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixmelor.R;

public class ForgetPassFragment extends Fragment {
    Button btnSendLink;
    EditText edtEmail;
    ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pass, container, false);
        edtEmail = view.findViewById(R.id.edt_email_fp);
        ivBack = view.findViewById(R.id.iv_back_sign_in);
        btnSendLink = view.findViewById(R.id.btn_send_link);

        ivBack.setOnClickListener(v -> getActivity().onBackPressed());

        // Gaining focus tints the underline, the text and the leading email icon with
        // colorPrimary. Losing focus switches all three to grey, so the field always shows its
        // focus state.
        edtEmail.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_green, 0, 0, 0);
                edtEmail.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_grey, 0, 0, 0);
                edtEmail.setTextColor(getResources().getColor(R.color.grey));
            }
        });
        btnSendLink.setOnClickListener(v -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ResetPasswordFragment fregm = new ResetPasswordFragment();
            FragmentTransaction ft = fm.beginTransaction();
            // Adding to the back stack under "forgetpassword" lets back return to this form from
            // the reset screen.
            ft.replace(R.id.start_container, fregm, "ResetPassword");
            ft.addToBackStack("forgetpassword");
            ft.commit();
        });

        return view;
    }
}
