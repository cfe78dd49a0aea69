/*
 * Shows a password field, a confirm field and a save button. Both fields get the same green/grey
 * focus styling used on the login screen. The back arrow defers to the activity. Save reads
 * neither field and puts a new LoginFragment into start_container.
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

public class ResetPasswordFragment extends Fragment implements View.OnFocusChangeListener {
    ImageView ivBackForgetPass;
    EditText edtPassword, edtConfirmPass;
    Button btnSave;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reset_password,container,false);

        btnSave = view.findViewById(R.id.btn_save);
        edtPassword = view.findViewById(R.id.edt_password_rp);
        edtConfirmPass = view.findViewById(R.id.edt_confirm_pass_rp);
        ivBackForgetPass = view.findViewById(R.id.iv_back_forget_pass);


        // Calls onBackPressed on the activity so the back stack decides which screen returns.
        ivBackForgetPass.setOnClickListener((view1 -> {


            getActivity().onBackPressed();

        }));
        edtPassword.setOnFocusChangeListener(this);
        edtConfirmPass.setOnFocusChangeListener(this);

        // This replace is not added to the back stack, so Back does not undo it and bring back
        // this screen.
        btnSave.setOnClickListener((view1 -> {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            LoginFragment fragment = new LoginFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.start_container,fragment,"login");
            transaction.commit();
        }));

        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Dispatches on the view id. Only the two password fields are registered, and the confirm
        // case is the last one, so it needs no break.
        switch (v.getId()){
            case R.id.edt_password_rp:
                if(hasFocus) {
                    // The focused field gets the primary tint, a green lock icon and primary text.
                    // Losing focus reverts it to grey.
                    edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_green,0,0,0);
                    edtPassword.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    edtPassword.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_grey,0,0,0);
                    edtPassword.setTextColor(getResources().getColor(R.color.grey));
                }

                break;
            case R.id.edt_confirm_pass_rp:
                if(hasFocus) {
                    edtConfirmPass.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtConfirmPass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_green,0,0,0);
                    edtConfirmPass.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    edtConfirmPass.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtConfirmPass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_icon_grey,0,0,0);
                    edtConfirmPass.setTextColor(getResources().getColor(R.color.grey));
                }
        }
    }
}
