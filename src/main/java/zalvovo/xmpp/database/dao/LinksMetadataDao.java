/*
 * Declares Room access to LinksMetadata rows: observable queries for all rows or a single row,
 * single-row insert, delete and update, and a blocking lookup by the link column.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import zalvovo.xmpp.database.entities.LinksMetadata;

@Dao
public interface LinksMetadataDao {
    @Query("SELECT * FROM LinksMetadata")
    LiveData<List<LinksMetadata>> getAll();

    /**
     * Without ORDER BY, which row counts as first is not fixed by the query. The LiveData emits
     * null while the table is empty.
     */
    @Query("SELECT * FROM LinksMetadata LIMIT 1")
    LiveData<LinksMetadata> getFirstAsync();

    @Insert
    void insert(LinksMetadata metadata);

    @Delete
    void delete(LinksMetadata metadata);

    @Update
    void update(LinksMetadata metadata);

    /**
     * Runs synchronously on the calling thread, which the database's main-thread setting permits.
     * It returns null when no row has that link.
     */
    @Query("SELECT * FROM LinksMetadata WHERE link=:link LIMIT 1")
    LinksMetadata findByLink(String link);
}
