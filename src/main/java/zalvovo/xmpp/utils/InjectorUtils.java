/*
 * Builds repositories and view-model factories by hand from the shared database and executor
 * instances. Each provider passes the application context to the database rather than the caller's
 * context. The factory providers first call the matching repository provider, so repository wiring
 * lives in one place.
 */
package zalvovo.xmpp.utils;

import android.content.Context;

import zalvovo.xmpp.database.ScrambleDatabase;
import zalvovo.xmpp.database.datasources.ContactsLocalDataSource;
import zalvovo.xmpp.database.repositories.ChatsRepository;
import zalvovo.xmpp.database.repositories.ContactsRepository;
import zalvovo.xmpp.view_models.ChatsViewModelFactory;
import zalvovo.xmpp.view_models.ContactsViewModelFactory;

public class InjectorUtils {

    public static ContactsRepository provideContactRepository(Context context) {
        ScrambleDatabase database = ScrambleDatabase.getINSTANCE(context.getApplicationContext());
        AppExecutors executors = AppExecutors.getInstance();
        // The contacts data source wraps the database's contact DAO together with the executors,
        // and the repository is built on that data source.
        return ContactsRepository.getInstance(ContactsLocalDataSource.getINSTANCE(database.scrambleContactDao(), executors));
    }

    public static ChatsRepository provideChatsRepository(Context context) {
        return ChatsRepository.getInstance(ScrambleDatabase.getINSTANCE(context.getApplicationContext()),
                AppExecutors.getInstance());
    }

    public static ContactsViewModelFactory provideContactsViewModelFactory(Context context) {
        ContactsRepository repository = provideContactRepository(context.getApplicationContext());
        return new ContactsViewModelFactory(repository);
    }

    /**
     * Both user ids go straight to the factory; the repository is built without them.
     */
    public static ChatsViewModelFactory provideChatsViewModelFactory(Context context, String mUserId, String mChatUserId) {
        ChatsRepository repository = provideChatsRepository(context.getApplicationContext());
        return new ChatsViewModelFactory(repository, mUserId, mChatUserId);
    }
}
