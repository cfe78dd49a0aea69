/*
 * Builds ChatsViewModel with a repository and two JIDs, arguments the default no-argument factory
 * cannot supply.
 */
package zalvovo.xmpp.view_models;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

import zalvovo.xmpp.database.repositories.ChatsRepository;

public class ChatsViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final ChatsRepository mRepository;

    private final String mToJid;

    private final String mFromJid;

    public ChatsViewModelFactory(ChatsRepository repository, String toJid, String fromJid) {
        mRepository = repository;
        mToJid = toJid;
        mFromJid = fromJid;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is ignored and a ChatsViewModel is returned through an unchecked cast, so
        // this factory should only be asked for ChatsViewModel.
        return (T) new ChatsViewModel(mRepository,mToJid,mFromJid);
    }
}
