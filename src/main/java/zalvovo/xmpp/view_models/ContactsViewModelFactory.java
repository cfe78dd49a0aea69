/*
 * Supplies the repository that ContactsViewModel's package-private constructor needs; create
 * ignores the requested class and returns a ContactsViewModel through an unchecked cast.
 */
package zalvovo.xmpp.view_models;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import zalvovo.xmpp.database.repositories.ContactsRepository;

public class ContactsViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final ContactsRepository mRepository;

    public ContactsViewModelFactory(ContactsRepository repository) {
        this.mRepository = repository;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ContactsViewModel(mRepository);
    }
}
