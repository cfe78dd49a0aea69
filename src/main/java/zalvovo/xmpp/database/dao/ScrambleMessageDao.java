/*
 * Declares the Room queries for stored chat messages: inserts and updates that replace conflicting
 * rows, LiveData lookups that re-emit as the table changes, and updates or deletes keyed by
 * message_id or by a pair of JIDs. The conversation queries match both directions of a chat, so
 * passing the two JIDs in either order selects the same rows.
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

import zalvovo.xmpp.database.entities.ScrambleMessage;

@Dao
public interface ScrambleMessageDao {
    /**
     * With REPLACE, a row clashing on a unique key or the primary key is deleted and the new row
     * inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScrambleMessage message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ScrambleMessage> messages);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(ScrambleMessage message);

    @Delete
    void delete(ScrambleMessage message);

    /**
     * Leaves out rows whose scramble_message_type is 5; findChats applies the same filter.
     */
    @Query("SELECT * FROM ScrambleMessage WHERE scramble_message_type != 5")
    LiveData<List<ScrambleMessage>> getAll();

    @Query("SELECT * FROM ScrambleMessage WHERE message_id = :messageId LIMIT 1")
    LiveData<ScrambleMessage> findByMessageId(String messageId);

    @Query("SELECT * FROM ScrambleMessage WHERE message_from = :messageFrom AND message_id = :stanzaId LIMIT 1")
    LiveData<ScrambleMessage> findMessageByStanzaIdAndOrigin(String messageFrom, String stanzaId);

    /**
     * Only rows with a non-null message_id are returned, newest message_date first.
     */
    @Query("SELECT * FROM ScrambleMessage WHERE message_from = :messageFrom AND scramble_message_type = :scrambleMessageType AND is_delivered = :IsDelivered AND message_id IS NOT NULL ORDER BY message_date DESC")
    LiveData<List<ScrambleMessage>> findByUnsentMessages(String messageFrom, int scrambleMessageType, int IsDelivered);

    /**
     * The mediaStatus array expands into the IN list, so a message matches when its media_status
     * equals any element.
     */
    @Query("SELECT * FROM ScrambleMessage WHERE scramble_message_type = :scrambleMessageType AND is_delivered = :IsDelivered AND media_status IN(:mediaStatus)")
    LiveData<List<ScrambleMessage>> findByUnsentMediaMessages(int scrambleMessageType, int IsDelivered, int[] mediaStatus);

    /**
     * Only raises is_delivered: a row already at or above the new level is left alone and not
     * counted in the returned row count.
     */
    @Query("UPDATE ScrambleMessage SET is_delivered = :isDelivered where is_delivered < :isDelivered AND message_id = :messageId")
    int updateDelivery(String messageId, int isDelivered);

    /**
     * Sets is_delivered to -1 whatever its current value, so it also lowers rows already marked
     * delivered.
     */
    @Query("UPDATE ScrambleMessage SET is_delivered = -1 where message_id in (:messageIds)")
    int updateDeliveryMarkFailed(List<String> messageIds);

    /**
     * Writes media_path and media_thumb_path, whereas updateMediaStatus and updateMediaThumbPath
     * write the local path columns.
     */
    @Query("UPDATE ScrambleMessage set media_status = :mediaStatus, media_path = :mediaUrl, media_thumb_path = :mediaThumbUrl WHERE message_id = :messageId")
    void updateStatus(String messageId, int mediaStatus, String mediaUrl, String mediaThumbUrl);

    @Query("UPDATE ScrambleMessage set media_status = :mediaStatus, media_local_path = :mediaUrl WHERE message_id = :messageId")
    void updateMediaStatus(String messageId, int mediaStatus, String mediaUrl);

    @Query("UPDATE ScrambleMessage set media_local_thumb_path = :mediaThumbUrl WHERE message_id = :messageId")
    void updateMediaThumbPath(String messageId, String mediaThumbUrl);

    @Query("DELETE FROM ScrambleMessage")
    void deleteAll();

    @Query("DELETE FROM ScrambleMessage WHERE message_id = :messageId")
    void deleteMessage(String messageId);

    /**
     * Removes every message between the two JIDs, sent in either direction.
     */
    @Query("DELETE FROM ScrambleMessage WHERE (message_from = :toJid AND message_to = :fromJid) OR (message_to = :toJid AND message_from = :fromJid)")
    void deleteAllMessages(String fromJid, String toJid);

    /**
     * Only messages strictly older than timestamp go; one dated exactly at timestamp is kept.
     */
    @Query("DELETE FROM ScrambleMessage WHERE ((message_from = :toJid AND message_to = :fromJid) OR (message_to = :toJid AND message_from = :fromJid)) AND message_date < :timestamp")
    void deleteMessages(String fromJid, String toJid, long timestamp);

    @Query("SELECT * FROM ScrambleMessage WHERE ((message_from = :toJid AND message_to = :fromJid) OR (message_to = :toJid AND message_from = :fromJid)) AND scramble_message_type != 5 ORDER BY message_date")
    LiveData<List<ScrambleMessage>> findChats(String fromJid, String toJid);

    @Query("SELECT * FROM ScrambleMessage WHERE ((message_from = :toJid AND message_to = :fromJid) OR (message_to = :toJid AND message_from = :fromJid)) AND  is_media == 1 ORDER BY message_date ASC")
    LiveData<List<ScrambleMessage>> findMediaChats(String fromJid, String toJid);

    /**
     * GROUP BY media_type returns one row per distinct media_type value, and SQLite chooses which
     * row within each group supplies the other columns.
     */
    @Query("SELECT * FROM ScrambleMessage WHERE scramble_message_type = :type GROUP BY media_type ORDER BY message_date")
    LiveData<List<ScrambleMessage>> findAllCalls(int type);
}
