/*
 * Exposes contacts through one shared instance that hands each getScrambleContacts call straight
 * to the data source given at creation, so callers get that source's LiveData list unchanged.
 */
package zalvovo.xmpp.database.repositories;

import android.arch.lifecycle.LiveData;

import java.util.List;

import zalvovo.xmpp.database.datasources.ContactsDataSource;
import zalvovo.xmpp.database.entities.ScrambleContact;

public class ContactsRepository implements ContactsDataSource {

	// For Singleton instantiation
	private static final Object LOCK = new Object();
	private static ContactsRepository sInstance;

	private ContactsDataSource mContactsLocalDataSource;
	private boolean mInitialized = false;

	private ContactsRepository(ContactsDataSource contactsLocalDataSource) {
		mContactsLocalDataSource = contactsLocalDataSource;
	}

	/**
	 * The first call builds the instance around its argument; every later call returns that same
	 * instance and ignores the source it passes.
	 */
	public static synchronized ContactsRepository getInstance(ContactsDataSource contactsLocalDataSource) {
		if (sInstance == null) {
			synchronized (LOCK) {
				sInstance = new ContactsRepository(contactsLocalDataSource);
			}
		}
		return sInstance;
	}

	@Override
	public LiveData<List<ScrambleContact>> getScrambleContacts(boolean isFilterByRoster) {
		return mContactsLocalDataSource.getScrambleContacts(isFilterByRoster);
	}

}
