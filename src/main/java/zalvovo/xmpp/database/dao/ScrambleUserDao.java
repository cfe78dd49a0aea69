/*
 * Declares the Room queries for the stored user record, read as the first row of ScrambleUser
 * either directly or as LiveData, with single-column updates keyed by u_id.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleUser;

@Dao
public interface ScrambleUserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScrambleUser user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ScrambleUser user);

    @Delete
    void delete(ScrambleUser user);

    @Query("SELECT * FROM ScrambleUser")
    LiveData<List<ScrambleUser>> getAll();

    /**
     * With no ORDER BY, any one row may come back if several exist; runs on the calling thread and
     * yields null when the table is empty.
     */
    @Query("SELECT * FROM ScrambleUser LIMIT 1")
    ScrambleUser getFirstSync();

    @Query("SELECT * FROM ScrambleUser LIMIT 1")
    LiveData<ScrambleUser> getFirstAsync();

    @Query("UPDATE ScrambleUser SET name = :name WHERE u_id = :uid")
    void updateName(String uid, String name);

    @Query("UPDATE ScrambleUser SET avatar_url = :avatarUrl WHERE u_id = :uid")
    void updateAvatarUrl(String uid, String avatarUrl);

    /**
     * The email argument is written into the phone_number column.
     */
    @Query("UPDATE ScrambleUser SET phone_number = :email WHERE u_id = :uid")
    void updateEmail(String uid, String email);

    @Query("DELETE FROM ScrambleUser")
    void deleteAll();
}
