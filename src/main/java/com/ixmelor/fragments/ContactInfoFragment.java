/*
 * Shows one contact's details and offers clearing the chat, opening shared media, blocking or
 * unblocking, and deleting the contact. newInstance stores the contact id in the arguments, and
 * onCreate copies it into the presenter's userName. onCreateView binds the views with ButterKnife
 * and fills them from getContactDetails. Clearing, blocking and deleting each first ask for
 * confirmation in an AlertDialog, then hand the work to presenter methods, AsyncClearMessages or
 * AppController. Deletion removes the roster entry on the server before removing the local
 * contact.
 */
package com.ixmelor.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmelor.AppController;
import com.ixmelor.Presenter.ContactInfoPresenter;
import com.ixmelor.R;
import com.ixmelor.activities.BaseActivity;
import com.ixmelor.listeners.ContactListener;
import com.ixmelor.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.IRemoveRosterCallBack;

public class ContactInfoFragment extends ContactInfoPresenter {
    private static final String ARG_USER_NAME = "userName";

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.iv_profile_image)
    CircleImageView ivProfileImage;

    private ScrambleContact contactDetails;

    /**
     * Must be set before a delete completes, because onComplete calls onDelete on it without a
     * null check.
     */
    ContactListener contactListener;

    public ContactListener getContactListener() {
        return contactListener;
    }

    public void setContactListener(ContactListener contactListener) {
        this.contactListener = contactListener;
    }

    @OnClick(R.id.iv_back_home)
    void onBackBtnClick() {
        // The activity is checked again inside the runnable because the fragment may be detached
        // by the time it runs; this lets onComplete reuse the method as well as the back button.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @OnClick(R.id.tv_ClearChat)
    void onClearChatClick(View v) {
        showClearChat();
    }

    @OnClick(R.id.tv_MuteNotifications)
    void onMuteNotificationsClick(View v) {
    }

    @OnClick(R.id.tv_Media)
    void onMediaClick(View v) {
        // With no contact loaded, a null name and a null avatar are passed on.
        openMediaFragment(contactDetails != null ? contactDetails.getName() : null,
                contactDetails != null ? contactDetails.getAvatarUrl() : null);
    }

    @OnClick(R.id.tv_BlockUser)
    void onBlockUserClick(View v) {
        setUserBlockedStatus(userName);
    }

    @OnClick(R.id.tv_DeleteContact)
    void onDeleteContactClick(View v) {
        deleteContact(userName);
    }

    void showClearChat() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Option order matters, because the checked position (0 to 2) is passed straight to
        // AsyncClearMessages.
        CharSequence[] options = {getString(R.string.all_messages), getString(R.string.messages_older_than_30_days), getString(R.string.messages_older_than_6_months)};

        builder.setTitle(R.string.clear_chat_question)
                .setSingleChoiceItems(options, -1, (dialogInterface, i) -> {

                })
                .setPositiveButton(R.string.clear, (dialogInterface, i) -> {
                    ListView lw = ((AlertDialog) dialogInterface).getListView();
                    // A position outside 0 to 2 matches no case and clears nothing.
                    switch (lw.getCheckedItemPosition()) {
                        case 0:
                            new AsyncClearMessages(0).execute();
                            break;
                        case 1:
                            new AsyncClearMessages(1).execute();
                            break;
                        case 2:
                            new AsyncClearMessages(2).execute();
                            break;
                    }
                })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {

                });

        AlertDialog alertDialog = builder.create();
        // Preselects the first option after create(), so pressing Clear without choosing clears
        // all messages, even though the builder started with none checked.
        alertDialog.getListView().setItemChecked(0, true);
        alertDialog.show();
    }

    private void deleteContact(final String jid) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.delete_contact);
        alertDialog.setMessage(R.string.delete_contact_msg);
        // Nothing is removed until the user confirms here.
        alertDialog.setPositiveButton(getString(R.string.yes_delete), (dialog, which) -> deleteContactInternal(jid, dialog));
        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alertDialog.create().show();
    }

    private void deleteContactInternal(final String jid, final DialogInterface dialog) {
        // Requires the hosting activity to be a BaseActivity; when offline, only a toast is shown
        // and no request is made.
        if (((BaseActivity) getActivity()).isNetworkAvailable()) {
            AppController.getInstance().deleteRoster(jid, new IRemoveRosterCallBack() {
                @Override
                public void onFailure() {
                    // On failure the contact stays in place, and the toast goes through
                    // runOnUiThread so it shows whatever thread the callback runs on.
                    dialog.dismiss();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), "Delete contact failed.", Toast.LENGTH_LONG).show());
                    }
                }

                @Override
                public void onComplete() {
                    // Local state changes only after the server confirms. The listener is told
                    // first, then the stored contact is deleted, then a broadcast with action
                    // "zalvovo.xmpp.contact.delete" goes to any registered receivers, and finally
                    // the screen closes.
                    getContactListener().onDelete();
                    AppController.getInstance().deleteContact(jid);
                    if (getActivity() != null) {
                        getActivity().sendBroadcast(new Intent("zalvovo.xmpp.contact.delete"));
                    }
                    dialog.dismiss();
                    onBackBtnClick();
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_conn_err), Toast.LENGTH_LONG).show();
        }

    }

    private void setUserBlockedStatus(final String jid) {
        // The current state decides the wording and the action: a blocked user is offered Unblock,
        // any other user Block.
        boolean isBlocked = AppController.getInstance().isUserBlocked(jid);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.block_unblock_user);
        alertDialog.setMessage(getString(R.string.are_you_sure_you_want_) + " " + (isBlocked ? getString(R.string.unblock) : getString(R.string.block)) + "  this user");
        // Passes the state read before the dialog opened to the two-argument setUserBlockedStatus
        // overload.
        alertDialog.setPositiveButton(isBlocked ? getString(R.string.unblock) : getString(R.string.block), (dialog, which) -> setUserBlockedStatus(jid, isBlocked));
        alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        alertDialog.create().show();
    }

    /**
     * Stores the contact id under ARG_USER_NAME, so it is available again when the system
     * recreates the fragment.
     */
    public static ContactInfoFragment newInstance(String userName) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_NAME, userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without arguments, userName keeps whatever value the presenter already holds.
        if (getArguments() != null) {
            userName = getArguments().getString(ARG_USER_NAME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);
        // Views must be bound before setData writes to them.
        ButterKnife.bind(this, view);
        setData();
        return view;
    }

    private void setData() {
        // For an unknown contact the views keep their layout defaults.
        contactDetails = getContactDetails(userName);
        if (contactDetails != null) {
            tvUserName.setText(contactDetails.getName());
            // The tvEmail view shows the contact's phone number.
            tvEmail.setText(contactDetails.getPhoneNumber());
            String url = contactDetails.getAvatarUrl();
            // A null or empty URL skips loading, which leaves the image view as laid out.
            if (!TextUtils.isEmpty(url)) {
                Utils.getUtils().loadFullImage(getActivity(), url, ivProfileImage);
            }
        }
    }
}
