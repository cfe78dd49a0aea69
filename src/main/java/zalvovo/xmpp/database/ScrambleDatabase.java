/*
 * Defines the app's Room database over nine entity tables at schema version 1, with schema export
 * enabled. It exposes one DAO accessor per data area and hands out a single process-wide instance,
 * built lazily under a lock. Callers obtain the database through getINSTANCE and then reach tables
 * only through the DAO accessors. The size helper reads the length of the file backing the
 * database.
 */
package zalvovo.xmpp.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import zalvovo.xmpp.database.dao.ContactVersionDao;
import zalvovo.xmpp.database.dao.LinksMetadataDao;
import zalvovo.xmpp.database.dao.ScrambleContactDao;
import zalvovo.xmpp.database.dao.ScrambleGroupDao;
import zalvovo.xmpp.database.dao.ScrambleGroupMemberDao;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageDao;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageStatusDao;
import zalvovo.xmpp.database.dao.ScrambleMessageDao;
import zalvovo.xmpp.database.dao.ScrambleUserDao;
import zalvovo.xmpp.database.entities.ContactVersion;
import zalvovo.xmpp.database.entities.LinksMetadata;
import zalvovo.xmpp.database.entities.ScrambleContact;
import zalvovo.xmpp.database.entities.ScrambleGroup;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;
import zalvovo.xmpp.database.entities.ScrambleGroupMessageStatus;
import zalvovo.xmpp.database.entities.ScrambleMessage;
import zalvovo.xmpp.database.entities.ScrambleUser;

@Database(entities = {ScrambleContact.class, ScrambleGroup.class, ScrambleGroupMember.class,
        ScrambleGroupMessage.class, ScrambleMessage.class, ScrambleUser.class, ScrambleGroupMessageStatus.class, ContactVersion.class, LinksMetadata.class}, version = 1, exportSchema = true)
public abstract class ScrambleDatabase extends RoomDatabase {
    // Written and read only inside the sLock block, so no other synchronisation is needed.
    private static ScrambleDatabase INSTANCE;
    // Room supplies the concrete implementation of each abstract DAO accessor when the database is
    // built.
    abstract public ScrambleContactDao scrambleContactDao();

    abstract public ScrambleUserDao scrambleUserDao();

    abstract public ScrambleMessageDao scrambleMessageDao();

    abstract public ScrambleGroupDao scrambleGroupDao();

    abstract public ScrambleGroupMemberDao scrambleGroupMemberDao();

    abstract public ScrambleGroupMessageDao scrambleGroupMessageDao();

    abstract public ScrambleGroupMessageStatusDao scrambleGroupMessageStatusDao();

    abstract public ContactVersionDao contactVersionDao();

    public abstract LinksMetadataDao linksMetadataDao();


    // This name is the on-disk file name used both for building the database and for measuring its
    // size, so the two must stay the same.
    private static final String DATABASE_NAME = "scramble";
    private static final Object sLock = new Object();
    private static final String TAG = "ScrambleDatabase";

    // Only the context from the first call is used to build the instance, and later calls ignore
    // their context. The lock makes concurrent first calls create just one database.
    public static ScrambleDatabase getINSTANCE(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // allowMainThreadQueries lets blocking DAO calls run on the UI thread instead of
                // Room throwing IllegalStateException there.
                INSTANCE = Room.databaseBuilder(context, ScrambleDatabase.class, DATABASE_NAME)
                        .allowMainThreadQueries()
                        .build();
            }
            return INSTANCE;
        }
    }

    public long getDBSize(Context context) {
        // Measures only the main database file, so a -wal or -journal file beside it is not
        // counted. File.length returns 0 if the file does not exist yet.
        return context.getDatabasePath(ScrambleDatabase.DATABASE_NAME).length();
    }
}
