/*
 * Resolves a quoted group message and its sender from the local database and hands both to the
 * implementer. lookupQuotedMessage passes the message body to onQuotedMessageIdentified, strips
 * the domain from the sender and calls lookupQuotedUser. The current user's uid yields a built
 * contact named "You" with no query. Any other uid is looked up in the database. If the message is
 * not found, neither callback runs.
 */
package zalvovo.xmpp.interfaces.groupchat;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.utils.StringHelper;

public interface GroupChatQuoteCallback {

    default void lookupQuotedMessage(String quotedMessageId) {
        LiveData<ScrambleGroupMessage> liveBongaMessages = ScrambleApplication.getInstance().getDatabase().scrambleGroupMessageDao().findByMessageId(quotedMessageId);
        liveBongaMessages.observeForever(new Observer<ScrambleGroupMessage>() {
            @Override
            public void onChanged(@Nullable ScrambleGroupMessage bongaMessage) {
                // Removing the observer on its first change makes this a one-shot lookup rather
                // than a lasting subscription.
                liveBongaMessages.removeObserver(this);

                if (bongaMessage != null) {
                    onQuotedMessageIdentified(bongaMessage.getMessageBody());
                    lookupQuotedUser(StringHelper.removeDomain(bongaMessage.getMessageFromUser()));
                }
            }
        });
    }

    default void lookupQuotedUser(String quotedUserUid) {

        if (ScrambleApplication.getInstance().getScrambleUser().getUid().equals(quotedUserUid)) {
            ScrambleContact bongaContact = new ScrambleContact();
            bongaContact.setName("You");
            bongaContact.setUid(quotedUserUid);
            onQuotedUserIdentified(bongaContact);
        } else {
            LiveData<ScrambleContact> liveContact = ScrambleApplication.getInstance().getDatabase().scrambleContactDao().findByUid(quotedUserUid);
            liveContact.observeForever(new Observer<ScrambleContact>() {
                @Override
                public void onChanged(@Nullable ScrambleContact bongaContact) {
                    liveContact.removeObserver(this);
                    // The contact may be null when no row has this uid.
                    onQuotedUserIdentified(bongaContact);
                }
            });
        }

    }

    void onQuotedUserIdentified(ScrambleContact bongaContact);

    void onQuotedMessageIdentified(String messageBody);

}
