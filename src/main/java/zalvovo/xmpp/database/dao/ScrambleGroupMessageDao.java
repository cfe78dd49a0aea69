/*
 * Declares the Room queries on ScrambleGroupMessage: reading conversations and single messages as
 * LiveData, upserting, and changing delivery and media state by message_id. LiveData methods
 * recompute when the table changes; the void and int methods run once on the caller's thread, and
 * an int return is the number of rows changed.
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

import zalvovo.xmpp.database.entities.ScrambleGroupMessage;

@Dao
public interface ScrambleGroupMessageDao {

    @Query("SELECT * FROM ScrambleGroupMessage")
    LiveData<List<ScrambleGroupMessage>> getAll();

    /**
     * Two clauses are ORed: messages from messageFrom to messageTo, and messages whose group is
     * messageTo addressed to messageFrom, oldest first so the list reads in chat order.
     */
    @Query(
        "SELECT * FROM ScrambleGroupMessage WHERE "
            + "(message_from_user = :messageFrom AND message_to = :messageTo) "
            + "OR (message_from_group = :messageTo AND message_to = :messageFrom) "
            + "ORDER BY message_date ASC"
    )
    LiveData<List<ScrambleGroupMessage>> findChats(String messageFrom, String messageTo);

    /**
     * REPLACE overwrites an existing row with the same key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ScrambleGroupMessage message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ScrambleGroupMessage> messages);

    @Update
    void update(ScrambleGroupMessage message);

    @Delete
    void delete(ScrambleGroupMessage message);

    @Query("SELECT * FROM ScrambleGroupMessage WHERE message_id = :messageId LIMIT 1")
    LiveData<ScrambleGroupMessage> findByMessageId(String messageId);

    @Query("DELETE FROM ScrambleGroupMessage")
    void deleteAll();

    /**
     * Newest first, and rows without a message_id are skipped; the delivered value to match is
     * passed in by the caller rather than fixed in the query.
     */
    @Query(
        "SELECT * FROM ScrambleGroupMessage WHERE "
            + "message_from_user = :messageFromUser AND "
            + "scramble_message_type = :scrambleMessageType AND "
            + "delivered = :IsDelivered "
            + "AND message_id IS NOT NULL "
            + "ORDER BY message_date DESC "
    )
    LiveData<List<ScrambleGroupMessage>> findByUnsentMessages(
        String messageFromUser,
        int scrambleMessageType,
        int IsDelivered
    );

    @Query(
        "SELECT * FROM ScrambleGroupMessage WHERE "
            + "message_from_group = :messageFromGroup AND "
            + "message_id = :messageId "
            + "LIMIT 1"
    )
    LiveData<ScrambleGroupMessage> findByMessageGroupAndMessageId(
        String messageFromGroup,
        String messageId
    );

    /**
     * mediaStatus expands to one placeholder per array element, so passing {1, 2} matches rows in
     * either status.
     */
    @Query(
        "SELECT * FROM ScrambleGroupMessage WHERE "
            + "scramble_message_type = :scrambleMessageType AND "
            + "delivered = :IsDelivered AND "
            + "media_status IN(:mediaStatus) "
    )
    LiveData<List<ScrambleGroupMessage>> findByUnsentMediaMessages(
        int scrambleMessageType,
        int IsDelivered,
        int[] mediaStatus
    );

    /**
     * Writes the local path columns, whereas updateStatus writes media_path and media_thumb_path;
     * both change every row with the given message_id.
     */
    @Query("UPDATE ScrambleGroupMessage set media_status = :mediaStatus, "
        + "media_local_path = :mediaUrl "
        + "WHERE message_id = :messageId"
    )
    void updateMediaStatus(String messageId, int mediaStatus, String mediaUrl);

    @Query("UPDATE ScrambleGroupMessage set media_local_thumb_path = :mediaThumbUrl "
        + "WHERE message_id = :messageId"
    )
    void updateMediaThumbPath(String messageId, String mediaThumbUrl);


    @Query("UPDATE ScrambleGroupMessage set media_status = :mediaStatus, "
        + "media_path = :mediaUrl , "
        + "media_thumb_path = :mediaThumbUrl "
        + "WHERE message_id = :messageId"
    )
    void updateStatus(String messageId, int mediaStatus, String mediaUrl, String mediaThumbUrl);

    @Query("DELETE FROM ScrambleGroupMessage WHERE  message_from_group = :groupJid")
   void deleteAllMessages(String groupJid);

    @Query("DELETE FROM ScrambleGroupMessage WHERE message_id = :messageId")
    void deleteMessage(String messageId);

    /**
     * Strictly older only: a message dated exactly at timestamp is kept.
     */
    @Query(
        "DELETE FROM ScrambleGroupMessage WHERE "
            + "message_from_group = :groupJid AND message_date < :timestamp"
    )
    void deleteMessages(String groupJid, long timestamp);

    /**
     * Only raises delivered: with a stored 1, passing 2 updates the row and returns 1, while
     * passing 1 or 0 leaves it and returns 0.
     */
    @Query(
        "UPDATE ScrambleGroupMessage SET delivered = :isDelivered "
            + "where delivered < :isDelivered "
            + "AND message_id = :messageId"
    )
    int updateDelivery(String messageId, int isDelivered);

    /**
     * Only the group's media rows, oldest first.
     */
    @Query("SELECT * FROM ScrambleGroupMessage WHERE message_from_group = :groupJid AND  is_media == 1 ORDER BY message_date ASC")
    LiveData<List<ScrambleGroupMessage>> findMediaChats(String groupJid);
}
