/*
 * Declares the ScrambleContact queries and writes as a Room DAO, and Room supplies the
 * implementation. Methods that return LiveData are rerun by Room when the ScrambleContact table
 * changes. Methods that return an entity, list, count or boolean directly run on the calling
 * thread. Most lookups and targeted updates find a contact by u_id, and others match on
 * phone_number, id or contact_id. Writes combine whole-entity insert, update and delete with
 * single-column UPDATE statements, so a change can be applied without loading the row first.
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

import zalvovo.xmpp.database.entities.ScrambleContact;

@Dao
public interface ScrambleContactDao {

    @Query("SELECT * FROM ScrambleContact")
    LiveData<List<ScrambleContact>> getAll();

    @Query("SELECT * FROM ScrambleContact")
    List<ScrambleContact> getAllSync();

    /**
     * Sorting is_scramble_user in descending order puts true (1) before false (0), and names are
     * alphabetical within each group.
     */
    @Query("SELECT * FROM ScrambleContact ORDER BY is_scramble_user DESC, name ASC")
    LiveData<List<ScrambleContact>> findAllOrderByIsScrambleUser();

    @Query("SELECT * FROM ScrambleContact ORDER BY name ASC")
    LiveData<List<ScrambleContact>> getAllSortedAlphabetically();

    /**
     * Leaves out the row whose u_id is ownId. If ownId is null, `u_id != NULL` is never true in
     * SQL, so the list comes back empty.
     */
    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user = :isScrambleUser AND u_id != :ownId " +
            "ORDER BY name ASC" )
    LiveData<List<ScrambleContact>> findByIsScrambleUserSortedByNameOnlyWithoutOwn(boolean isScrambleUser, String ownId);

    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user = :isScrambleUser " +
            "ORDER BY name ASC" )
    LiveData<List<ScrambleContact>> findByIsScrambleUserSortedByNameOnly(boolean isScrambleUser);

    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user = :isScrambleUser " +
            "ORDER BY message_date DESC, name ASC" )
    LiveData<List<ScrambleContact>> findByIsScrambleUser(boolean isScrambleUser);

    /**
     * The bare is_scramble_user condition keeps any row whose value is nonzero.
     */
    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user AND nick_name IS NULL " +
            "ORDER BY message_date DESC, name ASC" )
    LiveData<List<ScrambleContact>> findScrambleUsersWithoutNickName();

    /**
     * Rows with no message_date, and rows whose message_date equals minDate, are both excluded, so
     * the value passed as minDate counts as having no chat.
     */
    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user = :isScrambleUser AND message_date NOT NULL AND message_date != :minDate " +
            "ORDER BY message_date DESC, name ASC" )
    LiveData<List<ScrambleContact>> getAllChattedScrambleUsers(boolean isScrambleUser, long minDate);

    /**
     * The filter goes to LIKE unchanged, so the caller must add any wildcards: "%ann%" matches any
     * name or phone number containing "ann". This overload does not check is_scramble_user.
     */
    @Query("SELECT * FROM ScrambleContact WHERE (name LIKE :filter OR phone_number LIKE :filter) " +
            "ORDER BY message_date DESC, name ASC" )
    LiveData<List<ScrambleContact>> findByFilterAndIsScrambleUser(String filter);

    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user = :isScrambleUser AND (name LIKE :filter OR phone_number LIKE :filter) " +
            "ORDER BY message_date DESC, name ASC" )
    LiveData<List<ScrambleContact>> findByFilterAndIsScrambleUser(String filter, boolean isScrambleUser);

    /**
     * Room expands the list to one placeholder per element.
     */
    @Query("SELECT * FROM ScrambleContact WHERE phone_number in (:phoneNumbers)")
    LiveData<List<ScrambleContact>> findByPhoneNumbers(List<String> phoneNumbers);

    @Query("SELECT * FROM ScrambleContact WHERE phone_number = :phoneNumber LIMIT 1")
    LiveData<ScrambleContact> findFirstByPhoneNumber(String phoneNumber);

    @Query("SELECT * FROM ScrambleContact WHERE phone_number = :phoneNumber LIMIT 1")
    ScrambleContact findByPhoneNumberSync(String phoneNumber);

    @Query("SELECT * FROM ScrambleContact WHERE id IN (:ids)" )
    LiveData<List<ScrambleContact>> findByIds(List<Long> ids);

    /**
     * Runs the same query as the List<Long> overload, taking a primitive array instead.
     */
    @Query("SELECT * FROM ScrambleContact WHERE id IN (:ids)" )
    LiveData<List<ScrambleContact>> findByIds(long[] ids);

    /**
     * Looks up by contact_id, a column separate from the id matched by findByIds.
     */
    @Query("SELECT * FROM ScrambleContact WHERE contact_id = :contactId LIMIT 1" )
    ScrambleContact findByContactIdSync(long contactId);

    @Query("SELECT * FROM ScrambleContact WHERE u_id in (:uids)")
    LiveData<List<ScrambleContact>> findByUids(List<String> uids);

    @Query("SELECT * FROM ScrambleContact WHERE u_id = :uid LIMIT 1")
    LiveData<ScrambleContact> findByUid(String uid);

    @Query("SELECT * FROM ScrambleContact WHERE u_id = :uid LIMIT 1")
    ScrambleContact findByUidSync(String uid);

    /**
     * Despite its name, this selects contacts by u_id only, so a uid with no contact row simply
     * adds nothing to the result.
     */
    @Query("SELECT * FROM ScrambleContact WHERE  u_id IN (:uids) ORDER BY name ASC")
    LiveData<List<ScrambleContact>> getAllContactsInGroup(List<String> uids);

    @Query("SELECT * FROM ScrambleContact WHERE is_scramble_user = :isScrambleUser AND u_id NOT IN (:uids) ORDER BY name ASC")
    LiveData<List<ScrambleContact>> getAllContactsNotInGroup(boolean isScrambleUser, List<String> uids);

    /**
     * The addition happens in SQL, so no value is read into Java first, and a negative numberToAdd
     * lowers the count.
     */
    @Query("UPDATE ScrambleContact SET unread_count = unread_count + :numberToAdd where u_id = :uid")
    void updateUnreadCount(String uid, int numberToAdd);

    /**
     * The unread_count > 0 condition means a contact already at 0 is not written again.
     */
    @Query("UPDATE ScrambleContact SET unread_count = 0 where unread_count > 0 and u_id = :uid")
    void resetUnreadCount(String uid);

    @Query("UPDATE ScrambleContact SET avatar_url = :avatarUrl where u_id = :uid")
    void updateAvatarUrl(String uid, String avatarUrl);

    @Query("UPDATE ScrambleContact SET last_message = :lastMessage where u_id = :uid")
    void updateLastMessage(String uid, String lastMessage);

    /**
     * Sets an empty string rather than NULL.
     */
    @Query("UPDATE ScrambleContact SET last_message = '' where u_id = :uid")
    void clearLastMessage(String uid);

    /**
     * Sets the text and the date in one statement, which keeps the two consistent for the
     * date-ordered queries above.
     */
    @Query("UPDATE ScrambleContact SET last_message = :lastMessage, message_date = :messageDate where u_id = :uid")
    void updateLastMessage(String uid, String lastMessage, long messageDate);

    /**
     * Returns the number of rows changed, so 0 means no contact has that uid.
     */
    @Query("UPDATE ScrambleContact SET nick_name = :nickName, avatar_url = :avatarUrl where u_id = :uid")
    int updateVCardData(String uid, String nickName, String avatarUrl);

    /**
     * Matches the row by the entity's primary key. REPLACE applies if the new values collide with
     * another row's unique constraint.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ScrambleContact contact);

    /**
     * With REPLACE, a row that has the same key is deleted and then rewritten from this entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScrambleContact contact);

    /**
     * Returns how many rows were removed, which is 0 when the contact was not stored.
     */
    @Delete
    int delete(ScrambleContact contact);

    @Query("DELETE FROM ScrambleContact where u_id = :uid")
    void deleteByUid(String uid);

    @Query("UPDATE ScrambleContact SET blocked = :isBlocked where u_id = :uid")
    void updateUserBlocked(String uid, boolean isBlocked);

    /**
     * Reads the blocked column of the matching row as a boolean, where a nonzero value means true.
     */
    @Query("SELECT blocked FROM ScrambleContact WHERE u_id = :uid")
    boolean isUserBlocked(String uid);

    @Query("DELETE FROM ScrambleContact")
    void deleteAll();
}
