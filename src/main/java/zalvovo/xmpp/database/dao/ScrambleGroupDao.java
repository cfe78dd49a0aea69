/*
 * Declares the ScrambleGroup queries and writes as a Room DAO. Groups are found by jid, and the
 * lists for chats are ordered by message_date, newest first. Unread counts and the last message
 * are changed in place with targeted UPDATE statements. Insert, update and delete use the default
 * conflict handling, under which a constraint violation raises an error instead of replacing the
 * row.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleGroup;

@Dao
public interface ScrambleGroupDao {

    @Query("SELECT * FROM ScrambleGroup")
    LiveData<List<ScrambleGroup>> getAll();

    /**
     * A NULL message_date, or one equal to minDate, marks a group with no chat, and such groups
     * are left out.
     */
    @Query("SELECT * FROM ScrambleGroup WHERE message_date NOT NULL AND message_date != :minDate " +
            "ORDER BY message_date DESC" )
    LiveData<List<ScrambleGroup>> getAllChattedGroups(long minDate);

    @Query("SELECT * FROM ScrambleGroup ORDER BY message_date DESC" )
    LiveData<List<ScrambleGroup>> getAllGroupsByDate();

    @Query("SELECT * FROM ScrambleGroup WHERE jid IN (:jids)")
    LiveData<List<ScrambleGroup>> findByJids(List<String> jids);

    /**
     * Returns every group whose jid is not in the list. Room gives the list one placeholder per
     * element.
     */
    @Query("SELECT * FROM ScrambleGroup WHERE jid NOT IN (:jids)")
    LiveData<List<ScrambleGroup>> findNotByJids(List<String> jids);

    @Query("SELECT * FROM ScrambleGroup WHERE jid = :jid LIMIT 1")
    LiveData<ScrambleGroup> findByJid(String jid);

    /**
     * Adds to the stored value within the statement, so a negative numberToAdd lowers the count.
     */
    @Query("UPDATE ScrambleGroup SET unread_count = unread_count + :numberToAdd where jid = :jid")
    void updateUnreadCount(String jid, int numberToAdd);

    /**
     * A group whose count is already 0 is not written again.
     */
    @Query("UPDATE ScrambleGroup SET unread_count = 0 where unread_count > 0 and jid = :jid")
    void resetUnreadCount(String jid);

    @Query("UPDATE ScrambleGroup SET name = :groupName where jid = :jid")
    void updateGroupName(String jid, String groupName);

    @Query("UPDATE ScrambleGroup SET avatar_url = :avatarUrl where jid = :jid")
    void updateGroupAvatarUrl(String jid, String avatarUrl);

    @Query("UPDATE ScrambleGroup SET last_message = :lastMessage where jid = :jid")
    void updateLastMessage(String jid, String lastMessage);

    /**
     * Leaves an empty string rather than NULL.
     */
    @Query("UPDATE ScrambleGroup SET last_message = '' where jid = :jid")
    void clearLastMessage(String jid);

    @Query("UPDATE ScrambleGroup SET last_message = :lastMessage, message_date = :messageDate where jid = :jid")
    void updateLastMessage(String jid, String lastMessage, long messageDate);

    @Update
    void update(ScrambleGroup group);

    @Insert
    void insert(ScrambleGroup group);

    @Delete
    void delete(ScrambleGroup group);

    /**
     * Returns the number of groups deleted, which can be fewer than the number of jids passed in.
     */
    @Query("DELETE FROM ScrambleGroup WHERE jid IN (:jids)")
    int deleteByJids(List<String> jids);

    @Query("DELETE FROM ScrambleGroup")
    void deleteAll();

    /**
     * Unlike the contact and member DAOs, a duplicate here throws instead of replacing the stored
     * row.
     */
    @Insert
    void insertAll(List<ScrambleGroup> scrambleGroups);
}
