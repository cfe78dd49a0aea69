/*
 * Exposes the repository's contact list as LiveData, queried once in the constructor with the flag
 * true and reused by every getContacts call.
 */
package zalvovo.xmpp.view_models;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.repositories.ContactsRepository;

public class ContactsViewModel extends ViewModel {

    private ContactsRepository mRepository;

    private LiveData<List<ScrambleContact>> mContacts;

    /**
     * Package-private: code outside this package cannot call it directly.
     */
    ContactsViewModel(ContactsRepository repository) {
        this.mRepository = repository;
        mContacts = mRepository.getScrambleContacts(true);
    }

    public LiveData<List<ScrambleContact>> getContacts() {
        return mContacts;
    }

}
