/*
 * Caches contacts by user id with the domain stripped, backed by the contact table. On a miss, get
 * answers with a shared empty contact, loads the row through a one-shot LiveData observer, stores
 * the result and tells the registered listener so callers can ask again. The holder-based lookup
 * instead delivers the contact straight to its callback, synchronously on a hit.
 */
package zalvovo.xmpp.cache;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import zalvovo.xmpp.application.ScrambleApplication;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.interfaces.ContactHolder;
import zalvovo.xmpp.utils.StringHelper;

public class ContactCache {
    private static final String TAG = ContactCache.class.getSimpleName();

    /**
     * Also stored for ids with no database row, so later gets return it directly instead of
     * querying again.
     */
    private ScrambleContact EMPTY_CONTACT = new ScrambleContact();

    /**
     * Without a sizeOf override LruCache counts entries, so this holds up to 16384 contacts.
     */
    private LruCache<String, ScrambleContact> mContactCache = new LruCache<>(16384);

    private ContactCacheListener contactCacheListener;

    public ContactCacheListener getContactCacheListener() {
        return contactCacheListener;
    }

    public void setContactCacheListener(ContactCacheListener contactCacheListener) {
        this.contactCacheListener = contactCacheListener;
    }

    public void put(String uid, ScrambleContact contact) {
        // Stripping the domain makes "user@domain" and "user" share one entry.
        mContactCache.put(StringHelper.removeDomain(uid), contact);
    }

    public ScrambleContact get(final String uid) {
        ScrambleContact contact = mContactCache.get(StringHelper.removeDomain(uid));
        if (contact == null) {
            lookupContact(uid);

            return EMPTY_CONTACT;
        }

        return contact;
    }

    public void lookupContact(final String uid) {
        final LiveData<ScrambleContact> liveContact = ScrambleApplication.getInstance().getDatabase().scrambleContactDao().findByUid(StringHelper.removeDomain(uid));
        liveContact.observeForever(new Observer<ScrambleContact>() {
            @Override
            public void onChanged(@Nullable ScrambleContact rContact) {
                // Removing itself first makes this a one-shot read; otherwise later row changes
                // would keep overwriting the cache and firing the listener.
                liveContact.removeObserver(this);

                if (rContact != null) {
                    put(uid, rContact);
                } else {
                    put(uid, EMPTY_CONTACT);
                }

                if (getContactCacheListener() != null) {
                    // Carries no contact; listeners re-read through get.
                    getContactCacheListener().onContactIdentified();
                }
            }
        });
    }

    public void lookupContact(final String jid, final ContactHolder contactHolder) {
        if (TextUtils.isEmpty(jid)) {
            // Null or empty ids get the placeholder at once, with no query and nothing cached.
            contactHolder.onContactIdentified(EMPTY_CONTACT);
            return;
        }

        ScrambleContact contact = mContactCache.get(StringHelper.removeDomain(jid));
        if (contact != null) {
            contactHolder.onContactIdentified(contact);
        } else {
            final LiveData<ScrambleContact> liveContact = ScrambleApplication.getInstance().getDatabase().scrambleContactDao().findByUid(StringHelper.removeDomain(jid));
            liveContact.observeForever(new Observer<ScrambleContact>() {
                @Override
                public void onChanged(@Nullable ScrambleContact rContact) {
                    liveContact.removeObserver(this);
                    if (rContact != null) {
                        put(jid, rContact);
                        contactHolder.onContactIdentified(rContact);
                    } else {
                        put(jid, EMPTY_CONTACT);
                        contactHolder.onContactIdentified(EMPTY_CONTACT);
                    }
                }
            });
        }
    }
}
