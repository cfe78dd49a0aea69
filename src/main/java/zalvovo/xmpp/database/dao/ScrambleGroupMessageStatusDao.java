/*
 * Tracks per-recipient delivery state for group messages in ScrambleGroupMessageStatus rows keyed
 * by message_id and message_to_jid, and counts how many recipients are still below a delivery
 * level.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

import zalvovo.xmpp.database.entities.ScrambleGroupMessageStatus;

@Dao
public interface ScrambleGroupMessageStatusDao {
    @Query("SELECT * FROM ScrambleGroupMessageStatus where message_id = :messageId")
    LiveData<List<ScrambleGroupMessageStatus>> findByMessageId(String messageId);

    /**
     * Raises one recipient's delivered value only when it is lower; returns the number of rows
     * raised, 0 if none.
     */
    @Query(
        "UPDATE ScrambleGroupMessageStatus SET delivered = :isDelivered "
            + "where delivered < :isDelivered "
            + "AND message_id = :messageId "
            + "AND message_to_jid = :messageToJid"
    )
    int updateDelivery(String messageId, String messageToJid, int isDelivered);

    /**
     * Counts recipients still below isDelivered; 0 means every stored recipient of the message has
     * reached it.
     */
    @Query(
        "SELECT count(id) FROM ScrambleGroupMessageStatus where delivered < :isDelivered "
        + "AND message_id = :messageId"
    )
    int countDeliveryStatusNotReachedSync(String messageId, int isDelivered);


    @Insert
    void insertList(List<ScrambleGroupMessageStatus> groupMessageStatusList);

    @Query("DELETE FROM ScrambleGroupMessageStatus")
    int deleteAll();

    @Query("DELETE FROM ScrambleGroupMessageStatus WHERE message_id = :messageId")
    int delete(String messageId);
}
