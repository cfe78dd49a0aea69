/*
 * Declares Room access to the ContactVersion table: an observable list of every row, a batch
 * insert, and single-row delete and update matched by primary key.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import zalvovo.xmpp.database.entities.ContactVersion;

@Dao
public interface ContactVersionDao {
    @Query("SELECT * FROM ContactVersion")
    LiveData<List<ContactVersion>> getAll();

    /**
     * Inserts the whole list in one transaction, so a failing row cancels the rest.
     */
    @Insert
    void insertAll(List<ContactVersion> contactVersions);

    @Delete
    void delete(ContactVersion contactVersion);

    @Update
    void update(ContactVersion contactVersion);
}
