/*
 * Collects a six-digit code through six single-character boxes and submits it with the email
 * passed in the arguments. onCreateView reads the email, full name and password from the arguments
 * and binds the views. It then starts a one-minute countdown that keeps resend disabled and
 * attaches a GenericTextWatcher to each box. Each watcher moves focus forward as its box fills,
 * and the sixth box joins all six values and calls the inherited verifyUser. The countdown is kept
 * in countDownTimer so that onDestroyView can cancel it before the views go away.
 */
package com.ixmelor.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.Presenter.VerificationPresenter;
import com.ixmelor.R;

import java.util.concurrent.TimeUnit;

public class VerificationFragment extends VerificationPresenter {

    EditText firstDigit,
            secondDigit,
            thirdDigit,
            fourthDigit,
            fifthDigit,
            sixthDigit;

    TextView editEmail,
            countdownTimerText,
            resendCode;

    /**
     * Filled from the fragment arguments; if no arguments are supplied they stay null, and
     * verifyUser then receives a null email.
     */
    String verificationCode,
            email,
            fullname,
            password;

    /**
     * Holds the most recently started timer; startTimer overwrites it, and onDestroyView cancels
     * and clears it.
     */
    CountDownTimer countDownTimer;

    public VerificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_verification, container, false);

        if (getArguments() != null) {
            email = getArguments().getString("email");
            fullname = getArguments().getString("fullname");
            password = getArguments().getString("password");

        }

        initialize(view);

        // Resend stays off until a countdown finishes, when onFinish turns it back on.
        resendCode.setEnabled(false);
        startTimer(60000);

        resendCode.setOnClickListener((v) -> {
            Toast.makeText(getActivity(), R.string.verification_code_msg, Toast.LENGTH_SHORT).show();
            resendCode.setEnabled(false);
            // Later waits last five minutes (300000 ms), against one minute for the first. Resend
            // is disabled again so that each press starts only one countdown.
            startTimer(300000);
        });

        // Passes the click to the activity's normal Back handling, which leaves this screen.
        editEmail.setOnClickListener((v) ->
                getActivity().onBackPressed());

        textWatcher();

        verificationCode = firstDigit.getText().toString()
                + secondDigit.getText().toString()
                + thirdDigit.getText().toString()
                + fourthDigit.getText().toString()
                + fifthDigit.getText().toString()
                + sixthDigit.getText().toString();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick and onFinish from writing to views that are being torn down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    private void textWatcher() {
        firstDigit.addTextChangedListener(new GenericTextWatcher(firstDigit));
        secondDigit.addTextChangedListener(new GenericTextWatcher(secondDigit));
        thirdDigit.addTextChangedListener(new GenericTextWatcher(thirdDigit));
        fourthDigit.addTextChangedListener(new GenericTextWatcher(fourthDigit));
        fifthDigit.addTextChangedListener(new GenericTextWatcher(fifthDigit));
        sixthDigit.addTextChangedListener(new GenericTextWatcher(sixthDigit));
    }

    private void initialize(View view) {
        editEmail = (TextView) view.findViewById(R.id.tv_edit_email);
        countdownTimerText = (TextView) view.findViewById(R.id.tv_resend_timer);
        resendCode = (TextView) view.findViewById(R.id.tv_resend_code);
        firstDigit = (EditText) view.findViewById(R.id.edt_first_digit);
        secondDigit = (EditText) view.findViewById(R.id.edt_second_digit);
        thirdDigit = (EditText) view.findViewById(R.id.edt_third_digit);
        fourthDigit = (EditText) view.findViewById(R.id.edt_fourth_digit);
        fifthDigit = (EditText) view.findViewById(R.id.edt_fifth_digit);
        sixthDigit = (EditText) view.findViewById(R.id.edt_sixth_digit);

    }

    /**
     * Ticks once a second, and each tick shows the remaining time as mm:ss.
     */
    private void startTimer(int millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {

            public void onTick(long millisUntilFinished) {

                // Minutes and seconds are each reduced below 60. For 299000 ms, minutes = 4 - 0 =
                // 4 and seconds = 299 - 240 = 59, which gives 04:59.
                String time = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                countdownTimerText.setText(time);

            }

            public void onFinish() {
                // Writes 00:00 directly instead of relying on a final tick to show it.
                countdownTimerText.setText("00:00");
                resendCode.setEnabled(true);
            }
        }.start();

    }

    /**
     * One watcher per box. view records which box it serves, so afterTextChanged can choose the
     * next box to focus.
     */
    public class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            switch (view.getId()) {

                case R.id.edt_first_digit:
                    // Moves on only when the box holds exactly one character; clearing the box
                    // leaves focus where it is.
                    if (s.length() == 1)
                        secondDigit.requestFocus();
                    break;
                case R.id.edt_second_digit:
                    if (s.length() == 1)
                        thirdDigit.requestFocus();

                    break;
                case R.id.edt_third_digit:
                    if (s.length() == 1)
                        fourthDigit.requestFocus();

                    break;
                case R.id.edt_fourth_digit:
                    if (s.length() == 1)
                        fifthDigit.requestFocus();

                    break;
                case R.id.edt_fifth_digit:
                    if (s.length() == 1)
                        sixthDigit.requestFocus();
                    break;

                case R.id.edt_sixth_digit:
                    // Joins whatever the six boxes hold, so an empty earlier box gives a shorter
                    // code, then submits it with the email from the arguments.
                    if (s.length() == 1) {
                        verificationCode = firstDigit.getText().toString()
                                + secondDigit.getText().toString()
                                + thirdDigit.getText().toString()
                                + fourthDigit.getText().toString()
                                + fifthDigit.getText().toString()
                                + sixthDigit.getText().toString();

                        verifyUser(email, verificationCode);

                    }
                    break;

            }
        }

    }

}
