/*
 * A screen for entering a new contact's full name and email. The save button starts disabled and
 * is enabled by the first change to the email field. When save is clicked, both fields are trimmed
 * and the email is checked against the platform email pattern. A valid email is passed to the
 * inherited addContact; an invalid one opens an alert dialog. Focus changes recolour the two
 * fields and swap their icons. Cancel and back both leave through the activity's back handling.
 */
package com.ixmelor.fragments;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.Presenter.AddContactPresenter;
import com.ixmelor.R;

public class AddContactFragment extends AddContactPresenter implements View.OnFocusChangeListener {
    EditText edtFullName, edtEmail;
    Button btnSave, btnCancel;
    ImageView btnBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here in the inherited activity field because the save, OK, cancel
        // and back handlers below all use it. onCreate runs before onCreateView, so the field is
        // set before any of those handlers exist.
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_add_contact, container, false);


        edtFullName = layout.findViewById(R.id.edt_fullname_new);
        edtEmail = layout.findViewById(R.id.edt_email_new);
        btnSave = layout.findViewById(R.id.btn_save);
        btnBack = layout.findViewById(R.id.iv_back_contact);
        btnCancel = layout.findViewById(R.id.btn_cancel);

        // The fragment handles focus for both fields itself, and onFocusChange tells them apart by
        // view id.
        edtFullName.setOnFocusChangeListener(this);
        edtEmail.setOnFocusChangeListener(this);
        // Save starts disabled and at half opacity. Only the email watcher below enables it, so
        // typing a name alone never does.
        btnSave.setEnabled(false);
        btnSave.setAlpha((float) 0.5);
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the email restores full opacity and enables save, even an edit that
                // leaves the field empty. The email's format is checked only when save is clicked.
                btnSave.setAlpha((float) 1);
                btnSave.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnSave.setOnClickListener(view -> {

            String email = edtEmail.getText().toString().trim();
            String name = edtFullName.getText().toString().trim();
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches())
                addContact(email, name);
            else {
                // An invalid email opens a one-line alert built from a layout. The dialog uses the
                // cached activity as its context.
                Dialog dialog=new Dialog(activity);
                dialog.setContentView(R.layout.alert_single_line);
                TextView tvOk=dialog.findViewById(R.id.tv_invalid_ok);
                TextView textView=dialog.findViewById(R.id.tv_alert_text);
                textView.setText(getResources().getText(R.string.invalid_email_address));
                tvOk.setOnClickListener(view1 -> {
                    int color = getResources().getColor(R.color.blue);
                    tvOk.setTextColor(color);
                    dialog.dismiss();
                    // The OK handler compares the text shown with the invalid-email string. On a
                    // match, focus goes back to the email field so the user can correct it; any
                    // other text leaves the screen through back navigation.
                    if (textView.getText().toString().equals(getResources().getString(R.string.invalid_email_address)))
                        edtEmail.requestFocus();
                    else
                        activity.onBackPressed();


                });
                dialog.show();
            }
        });
        // Cancel and the back arrow both hand off to the activity's back handling, and the typed
        // values are dropped.
        btnCancel.setOnClickListener(view -> {
            activity.onBackPressed();
        });
        btnBack.setOnClickListener(view -> {
            activity.onBackPressed();
        });
        return layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two edit fields are registered, so any other id changes nothing. Gaining focus
        // gives the primary colour and the green icon, and losing it restores grey.
        switch (v.getId()) {
            case R.id.edt_fullname_new:
                if (hasFocus) {
                    edtFullName.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtFullName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_icon_green, 0, 0, 0);
                    edtFullName.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    edtFullName.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtFullName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_icon_grey, 0, 0, 0);
                    edtFullName.setTextColor(getResources().getColor(R.color.grey));
                }
                break;
            case R.id.edt_email_new:
                if (hasFocus) {
                    edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_green, 0, 0, 0);
                    edtEmail.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    edtEmail.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    edtEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_icon_grey, 0, 0, 0);
                    edtEmail.setTextColor(getResources().getColor(R.color.grey));
                }
                break;
        }
    }
}
