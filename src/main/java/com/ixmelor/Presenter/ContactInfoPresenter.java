/*
 * Base fragment for a one-to-one contact's info screen. It looks up contact details, changes the
 * contact's blocked status, asks for the chat's media messages and opens a media gallery fragment.
 * It also deletes the chat history with the contact held in userName, either all of it or only
 * messages older than a cutoff. AsyncClearMessages runs those deletions off the main thread and
 * picks which one by a type code. Before calling AppController, the methods turn bare ids into
 * full JIDs by appending Globals.getDomain() when the id has no '@'. userName is read but not
 * assigned here, so it must hold the contact id before the clear, media and open methods run.
 */
package com.ixmelor.Presenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixmelor.AppController;
import com.ixmelor.R;
import com.ixmelor.fragments.BaseFragment;
import com.ixmelor.fragments.GroupMediaFragment;

import zalvovo.xmpp.core.Globals;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.utils.DateFormatter;

public class ContactInfoPresenter extends BaseFragment {
    protected String userName;
    /**
     * Type codes for AsyncClearMessages. The values 0, 1 and 2 match the branches in its
     * doInBackground.
     */
    protected static final int DELETE_ALL_MESSAGES = 0;
    protected static final int DELETE_MESSAGES_OLDER_THAN_30_DAYS = 1;
    protected static final int DELETE_MESSAGES_OLDER_THAN_6_MONTHS = 2;

    protected ScrambleContact getContactDetails(String userId){
       return AppController.getInstance().getContactDetails(userId);
    }

    

    @SuppressLint("StaticFieldLeak")
    public class AsyncClearMessages extends AsyncTask<String, Void, Boolean> {
        /**
         * Picks the deletion. Any value other than 0, 1 or 2 makes the task return false without
         * deleting anything.
         */
        int type;

        public AsyncClearMessages(int type) {
            this.type = type;
        }

        /**
         * The result is discarded, and nothing on the UI thread reacts when the deletion finishes.
         */
        @Override
        protected void onPostExecute(Boolean deleted) {
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            if (type == 0) {
                return clearAllMessages(userName);
            } else if (type == 1) {
                // The chained getTime() calls turn the cutoff into a long millisecond timestamp,
                // which deleteMessages uses as the age limit.
                long timestamp = DateFormatter.get30DaysBackDate().getTime().getTime();
                return clearMessagesOlderThen(userName, timestamp);
            } else if (type == 2) {
                long timestamp = DateFormatter.get6MonthsBackDate().getTime().getTime();
                return clearMessagesOlderThen(userName, timestamp);
            } else {
                return false;
            }


        }
    }

    /**
     * Deletes the whole history by passing 0 where clearMessagesOlderThen passes a cutoff. It also
     * clears the stored last message and always returns true. For example, "alice" becomes "alice"
     * plus Globals.getDomain() for the delete call.
     */
    public boolean clearAllMessages(String otherUser) {

        String currentUser = AppController.getInstance().getScrambleUser().getUid();

        // A separate variable is used so that otherUser stays unmodified for the clearLastMessage
        // call below.
        String otherUserJid = otherUser;
        if (!otherUserJid.contains("@"))
            otherUserJid = otherUserJid + Globals.getDomain();

        if (!currentUser.contains("@"))
            currentUser = currentUser + Globals.getDomain();

        AppController.getInstance().deleteMessages(otherUserJid, currentUser, null, 0, false);
        // the last message entry is keyed by the id as passed in
        AppController.getInstance().clearLastMessage(otherUser, false);
        return true;
    }

    /**
     * Unlike clearAllMessages, this leaves the last-message entry in place. It rewrites its own
     * parameter into a JID and always returns true.
     */
    public boolean clearMessagesOlderThen(String otherUser, long timestamp) {

        String currentUser = AppController.getInstance().getScrambleUser().getUid();

        if (!otherUser.contains("@"))
            otherUser = otherUser + Globals.getDomain();

        if (!currentUser.contains("@"))
            currentUser = currentUser + Globals.getDomain();
        
        AppController.getInstance().deleteMessages(otherUser, currentUser, null, timestamp, false);
        return true;
    }

    protected void setUserBlockedStatus(String chatJid, boolean isBlocked) {
        AppController.getInstance().setUserBlockedStatus(chatJid, isBlocked);
    }

    /**
     * Nothing is returned. Whatever getMediaMessages produces is left to AppController.
     */
    protected void getAllMediaMessages() {
        String currentUser = AppController.getInstance().getScrambleUser().getUid();
        String otherUser = userName;
        if (!otherUser.contains("@"))
            otherUser = otherUser + Globals.getDomain();

        if (!currentUser.contains("@"))
            currentUser = currentUser + Globals.getDomain();
        
        AppController.getInstance().getMediaMessages(otherUser, currentUser);
    }

    /**
     * Replaces the content of start_container with the gallery for this contact's JID. Adding the
     * transaction to the back stack under "ContactInfo" lets Back return to this screen.
     */
    protected void openMediaFragment(String contactName, String totalCount) {
        String jabberId = userName;
        if (!userName.contains("@"))
            jabberId = jabberId + Globals.getDomain();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        GroupMediaFragment groupMediaFragment = GroupMediaFragment.newInstance(jabberId, contactName, totalCount,false);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.start_container, groupMediaFragment, "ChatMedia");
        fragmentTransaction.addToBackStack("ContactInfo");
        fragmentTransaction.commit();
    }
}
