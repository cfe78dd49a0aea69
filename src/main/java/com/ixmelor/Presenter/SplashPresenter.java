/*
 * Routes the app from the splash screen after a 3-second delay. Pending verification (registered
 * but not yet verified) wins first and reopens VerificationFragment from values saved in Prefs.
 * Without a stored user plus the verified flag, the login screen is shown. Otherwise the launch
 * arguments can ask for a one-to-one or group chat, and HomeFragment is the fallback. Every
 * transaction uses commitAllowingStateLoss, because the delayed callback can fire after the
 * activity has saved its state.
 */
package com.ixmelor.Presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.activities.BaseActivity;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.GroupChatFragment;
import com.ixmelor.fragments.HomeFragment;
import com.ixmelor.fragments.LoginFragment;
import com.ixmelor.fragments.VerificationFragment;
import com.ixmelor.utils.Prefs;

public class SplashPresenter extends BaseFragment {


    /**
     * Both conditions are required: a stored user whose verified flag was never set, or a verified
     * flag with no stored user, both count as logged out.
     */
    protected boolean isLoggedIn() {
        return AppController.getInstance().getScrambleUser() != null && Prefs.getPrefs(getActivity()).isVerified();
    }

    protected void nextFragment() {
        // new Handler() binds to the calling thread's looper, so nextFragmentInternal runs once on
        // that thread after 3000 ms.
        new Handler().postDelayed(this::nextFragmentInternal, 3000);
    }

    private void nextFragmentInternal() {

        // Without arguments both flags stay false, and a logged-in user lands on HomeFragment.
        Bundle bundle = getArguments();
        boolean isChatMsg = false;
        boolean isGroupChatMsg = false;
        if (bundle != null) {
            isChatMsg = bundle.getBoolean("chat_msg", false);
            isGroupChatMsg = bundle.getBoolean("group_chat_msg", false);
        }
        // Null when the fragment was detached during the delay; in that case no navigation happens
        // at all.
        BaseActivity mActivity = (BaseActivity) getActivity();
        if (mActivity != null) {

            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();

            if (Prefs.getPrefs(getActivity()).isRegisterDone() && !Prefs.getPrefs(getActivity()).isVerifyDone()) {
                // toVerification and openChatFragment commit their own transactions, so in those
                // branches the outer fragmentTransaction is committed with no operations.
                toVerification();

            } else if (!isLoggedIn()) {
                fragmentTransaction.replace(R.id.start_container, new LoginFragment(), "login");
            } else {
                if (isChatMsg) {
                    openChatFragment(bundle, false);
                } else if (isGroupChatMsg) {
                    openChatFragment(bundle, true);
                } else {
                    fragmentTransaction.replace(R.id.start_container, new HomeFragment(), "home");
                }
            }
            // Plain commit() would throw IllegalStateException if the delay ends after
            // onSaveInstanceState; this variant accepts losing the change instead.
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    /**
     * Rebuilds the verification arguments from the email and full name that SignUpPresenter saved
     * to Prefs, since the original sign-up bundle is not available after a restart.
     */
    public void toVerification() {
        Bundle bundle = new Bundle();
        bundle.putString("email", Prefs.getPrefs(getActivity()).getEmail());
        bundle.putString("fullname", Prefs.getPrefs(getActivity()).getFullName());
        bundle.putString("password", "password");
        VerificationFragment verificationFragment = new VerificationFragment();
        verificationFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.start_container, verificationFragment, "verification");
        fragmentTransaction.addToBackStack("splash");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Copies chat details from the launch arguments into a fresh ChatFragment or
     * GroupChatFragment. For example, with isGroupChat true, GroupName plus the shared
     * JabberIdToString, ContactNameString, JabberIdFromString and ContactAvatar keys are
     * forwarded. The "home" back-stack entry is added on top of the splash container.
     */
    private void openChatFragment(Bundle bundle, boolean isGroupChat) {
        GroupChatFragment groupChatFragment = null;
        ChatFragment chatFragment = null;
        String JabberIdString = bundle.getString("JabberIdString");
        String ContactNumberString = bundle.getString("ContactNumberString");
        String ContactNameString = bundle.getString("ContactNameString");
        String ContactName = bundle.getString("ContactName");
        String GroupName = bundle.getString("GroupName");
        String JabberIdToString = bundle.getString("JabberIdToString");
        String JabberIdfromString = bundle.getString("JabberIdFromString");
        String contactAvatar = bundle.getString("ContactAvatar");
        // Only one of the two fragments is created and the other stays null, so each later use
        // picks between them with the same flag.
        if (isGroupChat) {
            groupChatFragment = new GroupChatFragment();
        } else {
            chatFragment = new ChatFragment();
        }
        Bundle args = new Bundle();

        if (isGroupChat) {
            args.putString("GroupName", GroupName);
        } else {
            args.putString("ContactName", ContactName);
        }

        args.putString("JabberIdToString", JabberIdToString);
        args.putString("ContactNameString", ContactNameString);
        args.putString("JabberIdFromString", JabberIdfromString);
        args.putString("ContactAvatar", contactAvatar);
        if (isGroupChat) groupChatFragment.setArguments(args);
        else chatFragment.setArguments(args);
        //Open Chat Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.start_container, (!isGroupChat) ? chatFragment : groupChatFragment, "chat");
        transaction.addToBackStack("home");
        transaction.commitAllowingStateLoss();

    }
}
