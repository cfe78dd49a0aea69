/*
 * Room-backed contacts source kept as a lazily created, process-wide singleton. Each query is
 * forwarded straight to the DAO, and callers observe the LiveData it returns.
 */
package zalvovo.xmpp.database.datasources;

import android.arch.lifecycle.LiveData;

import java.util.List;

import zalvovo.xmpp.database.dao.ScrambleContactDao;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.utils.AppExecutors;

public class ContactsLocalDataSource implements ContactsDataSource {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it outside
     * the lock.
     */
    private static volatile ContactsLocalDataSource INSTANCE;
    ScrambleContactDao mScrambleContactDao;
    AppExecutors mExecutors;

    private ContactsLocalDataSource(ScrambleContactDao mScrambleContactDao, AppExecutors mExecutors) {
        this.mScrambleContactDao = mScrambleContactDao;
        this.mExecutors = mExecutors;
    }

    /**
     * The arguments only matter on the first call; later calls return the existing instance and
     * ignore whatever DAO and executors they pass.
     */
    public static ContactsLocalDataSource getINSTANCE(ScrambleContactDao mScrambleContactDao, AppExecutors mExecutors) {
        if (INSTANCE == null) {
            synchronized (ContactsLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ContactsLocalDataSource(mScrambleContactDao, mExecutors);
                }
            }

        }

        return INSTANCE;
    }


    @Override
    public LiveData<List<ScrambleContact>> getScrambleContacts(boolean isScrambleUser) {
        return mScrambleContactDao.findByIsScrambleUser(isScrambleUser);
    }
}
