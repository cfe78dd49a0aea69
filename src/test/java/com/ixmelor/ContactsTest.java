/*
 * Drives the contacts screen from an empty list through a refused and an accepted add by e-mail,
 * then opens the new contact's chat. A freshly made address is refused with a toast, and the add
 * screen stays up; the second account's element 0 with the display name "Benny" is accepted and
 * leads back to the list. The checks read the total label, the first list row and ScrambleContact,
 * which must pair the peer's element 2 with its element 0.
 */
package com.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixmelor.activities.StartActivity;
import com.ixmelor.fragments.AddContactFragment;
import com.ixmelor.fragments.ChatFragment;
import com.ixmelor.fragments.ContactListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contacts screen and adding a contact by e-mail against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void contactAddedByEmailIsListedAndOpensItsChat() throws Exception {
        String[] me = Hosts.verifiedAccount("Ann");
        String[] peer = Hosts.verifiedAccount("Ben");
        StartActivity activity = Hosts.signedIn(me, "Ann");
        Hosts.shown(activity).getView().findViewById(R.id.ib_contact_list).performClick();
        Hosts.waitFor("contacts screen", 5, () -> Hosts.shown(activity) instanceof ContactListFragment);
        // The label reads "0 Contacts" for an empty list, and later "1 Contacts", so the plural
        // form is used for one contact too.
        Hosts.waitFor("no contacts", 5, () -> "0 Contacts".equals(total(activity)));

        Hosts.shown(activity).getView().findViewById(R.id.ll_add_new_contact).performClick();
        Hosts.waitFor("add-contact screen", 5, () -> Hosts.shown(activity) instanceof AddContactFragment);
        Hosts.type(Hosts.shown(activity).getView(), R.id.edt_email_new, Hosts.newEmail());
        Hosts.shown(activity).getView().findViewById(R.id.btn_save).performClick();
        // After the refusal toast the add screen must still be shown, which the next line asserts.
        Hosts.waitFor("refusal", 10, () -> ShadowToast.showedToast("User not found"));
        assertTrue(Hosts.shown(activity) instanceof AddContactFragment);

        Hosts.type(Hosts.shown(activity).getView(), R.id.edt_email_new, peer[0]);
        Hosts.type(Hosts.shown(activity).getView(), R.id.edt_fullname_new, "Benny");
        Hosts.shown(activity).getView().findViewById(R.id.btn_save).performClick();
        Hosts.waitFor("contacts screen again", 10, () -> Hosts.shown(activity) instanceof ContactListFragment
                && ShadowToast.showedToast("Contact added"));
        // The list can bind after the label changes, so both are waited on in one condition.
        Hosts.waitFor("Benny listed", 5, () -> "1 Contacts".equals(total(activity)) && row(activity) != null);
        assertEquals("Benny", ((TextView) row(activity).findViewById(R.id.tv_contact_name)).getText().toString());
        // u_id holds element 2 and phone_number holds element 0, the address typed into the e-mail
        // field.
        assertEquals(1, OneToOneChatTest.count("SELECT count(*) FROM ScrambleContact WHERE u_id = ? AND phone_number = ?",
                peer[2], peer[0]));

        row(activity).performClick();
        Hosts.waitFor("Benny's chat", 5, () -> Hosts.shown(activity) instanceof ChatFragment);
        // The chat opens with the contact's element 2 as its recipient.
        assertEquals(peer[2], Hosts.shown(activity).getArguments().getString("JabberIdToString"));
    }

    private static String total(StartActivity activity) {
        return ((TextView) Hosts.shown(activity).getView().findViewById(R.id.tv_total_contacts)).getText().toString();
    }

    /**
     * Returns null while position 0 has no bound holder, so a wait condition can poll it without
     * throwing.
     */
    private static android.view.View row(StartActivity activity) {
        RecyclerView list = Hosts.shown(activity).getView().findViewById(R.id.rv_contactlist);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }
}
