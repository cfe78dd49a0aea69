/*
 * Stores and loads ScrambleMessage rows in a SQLite table through Room. Writes go either through
 * entity adapters that bind every column, or through shared prepared statements that bind only a
 * few values; every write runs inside its own transaction on __db. Reads return LiveData:
 * arguments are bound once when the method is called, and the query reruns on a background thread
 * each time the InvalidationTracker reports a change to the ScrambleMessage table. Prepared
 * statements and pooled queries are borrowed from Room, and each one is returned on every exit
 * path: writes release theirs in finally blocks, and reads release theirs only when the LiveData's
 * computation object is finalized.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zalvovo.xmpp.database.converters.DateConverter;
import zalvovo.xmpp.database.entities.ScrambleMessage;

/**
 * The adapter fields below use raw types, so calls such as insert(users) and handle(message) are
 * unchecked conversions; this annotation silences those warnings for the whole class without
 * changing behaviour.
 */
@SuppressWarnings("unchecked")
public class ScrambleMessageDao_Impl implements ScrambleMessageDao {
    /**
     * The single database handle shared by every adapter, statement and query in this class. All
     * transactions, statement compilation, cursor queries and invalidation-tracker registration go
     * through it, so each write and each LiveData recomputation here sees the same connection pool
     * and the same change notifications.
     */
    private final RoomDatabase __db;
    /**
     * Binds all 24 columns of a message for INSERT OR REPLACE; used by insert and insertAll. It
     * keeps one compiled statement per database and reuses it for every entity in a batch.
     */
    private final EntityInsertionAdapter __insertionAdapterOfScrambleMessage;
    /**
     * Deletes by message_id only; used by delete(ScrambleMessage). The other fields of the passed
     * object are ignored, so a stale or partly filled object still removes the stored row with the
     * same id.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScrambleMessage;
    /**
     * Rewrites every column of the row whose message_id matches the object's id; used by update.
     * Because all 24 columns are written, any field left null or zero on the object overwrites the
     * stored value.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfScrambleMessage;
    /**
     * Shared statement for updateDelivery. A SharedSQLiteStatement compiles its SQL once and hands
     * the same compiled statement to callers one at a time through acquire and release, so it must
     * always be released after use or later callers compile fresh copies.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDelivery;
    /**
     * Shared statement for updateStatus, which sets media_status together with media_path and
     * media_thumb_path for one message id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
    /**
     * Shared statement for updateMediaStatus, which sets media_status and media_local_path for one
     * message id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMediaStatus;
    /**
     * Shared statement for updateMediaThumbPath, which sets only media_local_thumb_path for one
     * message id.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMediaThumbPath;
    /**
     * Shared statement for deleteMessage, which removes rows by a bare id string instead of an
     * entity object.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;
    /**
     * Shared statement for deleteMessages, which removes a two-party conversation's rows older
     * than a cutoff date.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMessages;
    /**
     * Shared statement for deleteAllMessages, the same two-party match as deleteMessages but with
     * no date cutoff.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;
    /**
     * Shared statement for deleteAll, which empties the table; it takes no arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Builds every adapter and shared statement up front against the given database. Each
     * createQuery override only supplies SQL text; Room compiles that text later, on first use, so
     * constructing this class does no database work.
     */
    public ScrambleMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The bind method below must fill positions in exactly the column order of the INSERT
        // text. Adding a column means extending the column list, adding one more question mark and
        // adding a bind call at the matching new index; a mismatch binds values into the wrong
        // columns without any error.
        this.__insertionAdapterOfScrambleMessage = new EntityInsertionAdapter<ScrambleMessage>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert whose key collides with an existing row replace that
                // row instead of failing, so re-inserting a message with a known message_id
                // overwrites all of its stored columns. Twenty-four columns are listed and
                // twenty-four placeholders follow, numbered 1 to 24 from left to right.
                return "INSERT OR REPLACE INTO `ScrambleMessage`(`message_id`,`message_body`,`message_from`,`message_to`,`media_path`,`is_delivered`,`is_media`,`is_mine`,`message_date`,`tracking_Id`,`scramble_message_type`,`media_type`,`media_thumb_path`,`media_local_path`,`media_local_thumb_path`,`media_file_size`,`media_doc_type`,`media_status`,`lat`,`lng`,`loc_address`,`contact_name`,`contact_phone`,`replied_stanza_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleMessage value) {
                // Each nullable String field is bound as SQL NULL when absent and as text
                // otherwise; SupportSQLiteStatement offers no single call that accepts a null
                // string, hence the repeated if/else for every text column.
                if (value.getMessageId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMessageId());
                }
                if (value.getMessageBody() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessageBody());
                }
                if (value.getMessageFrom() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessageFrom());
                }
                if (value.getMessageTo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMessageTo());
                }
                if (value.getMediaPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMediaPath());
                }
                // Position 6 is is_delivered, an int bound as an integer. The value is stored as
                // given, including negative values such as the -1 that updateDeliveryMarkFailed
                // writes.
                stmt.bindLong(6, value.getIsDelivered());
                final int _tmp;
                // Booleans have no SQLite column type, so isMedia is stored as 1 for true and 0
                // for false. Reads convert back with a non-zero test, which is what lets
                // findMediaChats select media rows with is_media == 1.
                _tmp = value.isMedia() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isMine() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                // The message date is turned into a long by DateConverter and stored as an
                // integer; every later date comparison and ORDER BY message_date in this class
                // compares those stored longs, not Date objects.
                stmt.bindLong(9, DateConverter.fromDate(value.getMessageDate()));
                if (value.getTrackingId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTrackingId());
                }
                // Positions 11 and 12 hold the message type and media type as plain integers.
                // Several read queries filter on the type column, for example getAll and findChats
                // skip rows whose type is 5, and findAllCalls keeps only one requested type.
                stmt.bindLong(11, value.getScrambleMessageType());
                stmt.bindLong(12, value.getMediaType());
                if (value.getMediaThumbPath() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getMediaThumbPath());
                }
                if (value.getMediaLocalPath() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMediaLocalPath());
                }
                if (value.getMediaLocalThumbPath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMediaLocalThumbPath());
                }
                if (value.getMediaFileSize() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMediaFileSize());
                }
                if (value.getMediaDocType() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getMediaDocType());
                }
                // Position 18, media_status, is bound as an integer; findByUnsentMediaMessages
                // filters on this column with an IN list, and updateStatus and updateMediaStatus
                // overwrite it.
                stmt.bindLong(18, value.getMediaStatus());
                if (value.getLat() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLng());
                }
                if (value.getLocAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLocAddress());
                }
                if (value.getContactName() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getContactName());
                }
                if (value.getContactPhone() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getContactPhone());
                }
                // The last column, replied_stanza_id, takes position 24, matching the final
                // placeholder of the INSERT text; for example contact_phone is the 23rd listed
                // column and is bound at index 23 just above.
                if (value.getRepliedStanzaId() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getRepliedStanzaId());
                }
            }
        };
        // Room deletion adapters build their WHERE clause from the entity's key, and this one uses
        // only message_id, which marks message_id as the column rows are matched on for delete and
        // update.
        this.__deletionAdapterOfScrambleMessage = new EntityDeletionOrUpdateAdapter<ScrambleMessage>(__db) {
            @Override
            public String createQuery() {
                // A single placeholder for the key. If the object's message id is null, NULL is
                // bound and since NULL = NULL is never true in SQL, no row is deleted.
                return "DELETE FROM `ScrambleMessage` WHERE `message_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleMessage value) {
                // Only position 1 is bound; none of the object's other getters are called for a
                // delete.
                if (value.getMessageId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMessageId());
                }
            }
        };
        // Shares the 24-column binding order of the insertion adapter and adds one more
        // placeholder for the WHERE clause, so the message id is bound twice, at positions 1 and
        // 25.
        this.__updateAdapterOfScrambleMessage = new EntityDeletionOrUpdateAdapter<ScrambleMessage>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE is the conflict action: if the SET would make this row clash with
                // another on a unique constraint, the clashing row is deleted rather than the
                // update failing. Here message_id is set to the same value it is matched by, so
                // the key itself does not change.
                return "UPDATE OR REPLACE `ScrambleMessage` SET `message_id` = ?,`message_body` = ?,`message_from` = ?,`message_to` = ?,`media_path` = ?,`is_delivered` = ?,`is_media` = ?,`is_mine` = ?,`message_date` = ?,`tracking_Id` = ?,`scramble_message_type` = ?,`media_type` = ?,`media_thumb_path` = ?,`media_local_path` = ?,`media_local_thumb_path` = ?,`media_file_size` = ?,`media_doc_type` = ?,`media_status` = ?,`lat` = ?,`lng` = ?,`loc_address` = ?,`contact_name` = ?,`contact_phone` = ?,`replied_stanza_id` = ? WHERE `message_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleMessage value) {
                // Positions 1 to 24 are filled in the same order and with the same null handling
                // as the insertion adapter's bind; any change to one bind method has to be
                // mirrored in the other.
                if (value.getMessageId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMessageId());
                }
                if (value.getMessageBody() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMessageBody());
                }
                if (value.getMessageFrom() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessageFrom());
                }
                if (value.getMessageTo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMessageTo());
                }
                if (value.getMediaPath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMediaPath());
                }
                stmt.bindLong(6, value.getIsDelivered());
                final int _tmp;
                _tmp = value.isMedia() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isMine() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                stmt.bindLong(9, DateConverter.fromDate(value.getMessageDate()));
                if (value.getTrackingId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTrackingId());
                }
                stmt.bindLong(11, value.getScrambleMessageType());
                stmt.bindLong(12, value.getMediaType());
                if (value.getMediaThumbPath() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getMediaThumbPath());
                }
                if (value.getMediaLocalPath() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMediaLocalPath());
                }
                if (value.getMediaLocalThumbPath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMediaLocalThumbPath());
                }
                if (value.getMediaFileSize() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMediaFileSize());
                }
                if (value.getMediaDocType() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getMediaDocType());
                }
                stmt.bindLong(18, value.getMediaStatus());
                if (value.getLat() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLng());
                }
                if (value.getLocAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLocAddress());
                }
                if (value.getContactName() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getContactName());
                }
                if (value.getContactPhone() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getContactPhone());
                }
                if (value.getRepliedStanzaId() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getRepliedStanzaId());
                }
                // Position 25 is the WHERE message_id = ? placeholder. It repeats the value bound
                // at position 1, so the row is found by the id it already has and its key is
                // written back unchanged.
                if (value.getMessageId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getMessageId());
                }
            }
        };
        // The delivery update below only ever raises is_delivered, because the same value is used
        // as the new setting and as the exclusive upper bound of the current one.
        this.__preparedStmtOfUpdateDelivery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Three placeholders: new value, comparison value, message id. updateDelivery
                // binds the delivered argument to both of the first two. Example: stored 1, call
                // with 2, and 1 < 2 matches so the row becomes 2; a later call with 1 fails 2 < 1
                // and changes nothing.
                final String _query = "UPDATE ScrambleMessage SET is_delivered = ? where is_delivered < ? AND message_id = ?";
                return _query;
            }
        };
        // Statement used by updateStatus; all three SET columns are overwritten together in one
        // statement for one id.
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder order is media_status, media_path, media_thumb_path, then
                // message_id; updateStatus binds its arguments in that order even though its
                // parameter list starts with the id.
                final String _query = "UPDATE ScrambleMessage set media_status = ?, media_path = ?, media_thumb_path = ? WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMediaStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writes media_status and media_local_path. It does not touch media_path or the
                // thumbnail columns, so those keep their stored values.
                final String _query = "UPDATE ScrambleMessage set media_status = ?, media_local_path = ? WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMediaThumbPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only media_local_thumb_path; all other columns of the row stay as they
                // are.
                final String _query = "UPDATE ScrambleMessage set media_local_thumb_path = ? WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes by a bare id. Like the delete adapter, a null id binds NULL and removes
                // nothing.
                final String _query = "DELETE FROM ScrambleMessage WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMessages = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The OR of two AND pairs matches a conversation in both directions: with from "a"
                // and to "b" it removes rows sent a to b and rows sent b to a, but only those
                // whose stored message_date long is strictly below the cutoff. Rows exactly at the
                // cutoff are kept.
                final String _query = "DELETE FROM ScrambleMessage WHERE ((message_from = ? AND message_to = ?) OR (message_to = ? AND message_from = ?)) AND message_date < ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same two-direction conversation match as the dated delete, without the date
                // limit, so every row between the two parties is removed.
                final String _query = "DELETE FROM ScrambleMessage WHERE (message_from = ? AND message_to = ?) OR (message_to = ? AND message_from = ?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row in the table is removed.
                final String _query = "DELETE FROM ScrambleMessage";
                return _query;
            }
        };
    }

    /**
     * Inserts a batch in one transaction, so either all rows are written or, if one insert throws,
     * the whole batch is rolled back. The adapter reuses one compiled statement for every element
     * of the list.
     */
    @Override
    public void insertAll(List<ScrambleMessage> users) {
        // Opening the transaction before the first insert also means observers are invalidated
        // once when it ends, not once per row.
        __db.beginTransaction();
        try {
            // The insertion adapter walks the list, binds each message with its 24-column bind and
            // executes it; an empty list executes nothing, but the transaction is still opened and
            // committed.
            __insertionAdapterOfScrambleMessage.insert(users);
            // Marks the transaction for commit. It is reached only when every insert succeeded; if
            // one throws, this call is skipped and endTransaction below rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs in every case: commits if the transaction was marked successful, otherwise
            // rolls back. Without it the database would stay inside an open transaction.
            __db.endTransaction();
        }
    }

    /**
     * Single-row form of insertAll with the same INSERT OR REPLACE behaviour: an existing row with
     * the same message_id is replaced in full.
     */
    @Override
    public void insert(ScrambleMessage message) {
        __db.beginTransaction();
        try {
            // Binds and executes one insert. The row id the adapter can return is not used here,
            // so callers get no indication of whether a row was replaced or newly added.
            __insertionAdapterOfScrambleMessage.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the stored row that has this object's message_id, inside its own transaction; no
     * other field of the object is compared.
     */
    @Override
    public void delete(ScrambleMessage message) {
        __db.beginTransaction();
        try {
            // handle binds the id and runs the DELETE; its affected-row count is discarded, so
            // deleting an absent id fails silently.
            __deletionAdapterOfScrambleMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites all 24 columns of the row whose message_id equals the object's id. If no such row
     * exists nothing is written and no row is created; use insert for that.
     */
    @Override
    public void update(ScrambleMessage message) {
        __db.beginTransaction();
        try {
            // Runs the UPDATE OR REPLACE; the affected-row count is discarded, as in delete.
            __updateAdapterOfScrambleMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Raises a message's delivery value and reports how many rows changed: 0 when the id is
     * unknown, null, or the stored value is already at least the requested one. Acquire happens
     * before the transaction and release after it ends, so the pooled statement is never handed to
     * another caller while still in use here.
     */
    @Override
    public int updateDelivery(String message_id, int delivered) {
        // Borrows the pooled compiled statement. It may still hold bindings from a previous
        // caller, which is why all three positions are bound again below before execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDelivery.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Position 1 is the value written into is_delivered.
            _stmt.bindLong(_argIndex, delivered);
            _argIndex = 2;
            // Position 2 is the same number used in the where is_delivered < ? guard, which makes
            // the update one-way: the stored value can only grow.
            _stmt.bindLong(_argIndex, delivered);
            _argIndex = 3;
            // Position 3 is the message id; null binds SQL NULL and then no row can match, giving
            // a result of 0.
            if (message_id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, message_id);
            }
            // executeUpdateDelete returns the number of rows SQLite changed, which becomes the
            // method's return value.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // The result is returned from inside try, so the finally block still commits the
            // transaction and releases the statement before the caller receives the count.
            return _result;
        } finally {
            __db.endTransaction();
            // Returning the statement after endTransaction lets the next caller reuse this
            // compiled statement instead of compiling a new one.
            __preparedStmtOfUpdateDelivery.release(_stmt);
        }
    }

    /**
     * Sets media_status, media_path and media_thumb_path of one message in a single statement.
     * Null path arguments are written as SQL NULL and clear any stored path.
     */
    @Override
    public void updateStatus(String message_id, int mediaStatus, String media_path, String media_thumb_path) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Binding order follows the SQL placeholders, not the parameter list: status first,
            // then the two paths, with the id last at position 4.
            _stmt.bindLong(_argIndex, mediaStatus);
            _argIndex = 2;
            if (media_path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, media_path);
            }
            _argIndex = 3;
            if (media_thumb_path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, media_thumb_path);
            }
            _argIndex = 4;
            if (message_id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, message_id);
            }
            // The affected-row count is not returned, so a missing or null id makes this method a
            // silent no-op.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    /**
     * Sets media_status and media_local_path of one message. The parameter named media_path is the
     * value written into the media_local_path column; the media_path column itself is left
     * unchanged.
     */
    @Override
    public void updateMediaStatus(String message_id, int mediaStatus, String media_path) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, mediaStatus);
            _argIndex = 2;
            if (media_path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                // This media_path argument goes to placeholder 2, which the SQL assigns to
                // media_local_path.
                _stmt.bindString(_argIndex, media_path);
            }
            _argIndex = 3;
            if (message_id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, message_id);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMediaStatus.release(_stmt);
        }
    }

    /**
     * Sets only media_local_thumb_path for one message; passing null clears the stored value, and
     * a null id matches no row.
     */
    @Override
    public void updateMediaThumbPath(String message_id, String thumb_path) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaThumbPath.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (thumb_path == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, thumb_path);
            }
            _argIndex = 2;
            if (message_id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, message_id);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMediaThumbPath.release(_stmt);
        }
    }

    /**
     * Deletes by id string inside a transaction; gives the same row result as
     * delete(ScrambleMessage) without needing an entity object.
     */
    @Override
    public void deleteMessage(String message_id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (message_id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, message_id);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMessage.release(_stmt);
        }
    }

    /**
     * Deletes the older part of a conversation between two parties in either direction.
     * message_date must be in the same long form that DateConverter.fromDate writes, since the
     * cutoff is compared directly with the stored integer.
     */
    @Override
    public void deleteMessages(String from, String to, long message_date) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessages.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (from == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, from);
            }
            _argIndex = 2;
            if (to == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, to);
            }
            _argIndex = 3;
            // The SQL names the pair twice, once per direction, so from and to are bound again at
            // positions 3 and 4 in the same order as positions 1 and 2. A null party binds NULL
            // and that half of the match can never be true.
            if (from == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, from);
            }
            _argIndex = 4;
            if (to == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, to);
            }
            _argIndex = 5;
            // Position 5 is the exclusive upper limit on the stored date; rows whose date equals
            // it stay.
            _stmt.bindLong(_argIndex, message_date);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMessages.release(_stmt);
        }
    }

    /**
     * Deletes every row of a two-party conversation regardless of date. If both parties are the
     * same value, a row from and to that value matches both halves of the OR but is deleted once.
     */
    @Override
    public void deleteAllMessages(String from, String to) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (from == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, from);
            }
            _argIndex = 2;
            if (to == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, to);
            }
            _argIndex = 3;
            if (from == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, from);
            }
            _argIndex = 4;
            if (to == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, to);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllMessages.release(_stmt);
        }
    }

    /**
     * Empties the table. There is nothing to bind, but the statement is still borrowed, run in a
     * transaction and released, and the write triggers every LiveData returned by this class to
     * recompute.
     */
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns live data for every row whose scramble_message_type is not 5, in no specified order
     * because the SQL has no ORDER BY. The list is rebuilt from scratch each time the table
     * changes.
     */
    @Override
    public LiveData<List<ScrambleMessage>> getAll() {
        // The != 5 filter drops one specific type from the full list; findChats applies the same
        // filter, while findMediaChats and findAllCalls do not.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE scramble_message_type != 5";
        // Borrows a pooled query object sized for zero arguments. It is held for as long as the
        // returned LiveData's computation object lives and handed back in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on a background executor when its LiveData becomes
        // active and again after each invalidate call, then posts the result to observers;
        // getLiveData at the end hands callers only that LiveData.
        return new ComputableLiveData<List<ScrambleMessage>>() {
            // Created on the first compute and then kept, so exactly one tracker observer exists
            // per returned LiveData.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleMessage> compute() {
                // Registering lazily inside compute means nothing is watched until the LiveData is
                // first observed; later recomputations skip this block.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any committed change to the ScrambleMessage table, from this DAO or
                            // elsewhere, marks the data stale and schedules a fresh compute, which
                            // is what keeps UI lists current after inserts, updates and deletes.
                            invalidate();
                        }
                    };
                    // A weak registration lets the observer, and with it this computation object,
                    // be garbage collected once nothing holds the LiveData; the tracker then drops
                    // it instead of keeping it alive.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the query on each compute with the arguments bound when the method was
                // called; for this method there are none.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    // Presizing the list to the cursor's row count avoids regrowing it while rows
                    // are appended.
                    final List<ScrambleMessage> _result = new ArrayList<ScrambleMessage>(_cursor.getCount());
                    // moveToNext starts before the first row, so an empty result skips the loop
                    // and an empty list, not null, is delivered.
                    while(_cursor.moveToNext()) {
                        final ScrambleMessage _item;
                        _item = new ScrambleMessage();
                        final String _tmpMessageId;
                        // getString returns null for a NULL column, so absent text round-trips as
                        // null on the entity.
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _item.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _item.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        // Any non-zero stored integer reads as true, so only 0 reads as false;
                        // values written by this class are always 0 or 1.
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        // The stored long goes back through DateConverter.toDate, the reverse of
                        // the fromDate call used when binding.
                        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _item.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _item.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _item.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _item.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _item.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _item.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _item.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _item.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _item.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _item.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _item.setRepliedStanzaId(_tmpRepliedStanzaId);
                        // Each fully populated row object is appended in cursor order, so the list
                        // order is whatever order SQLite returns the rows in.
                        _result.add(_item);
                    }
                    // The returned list is a new object on every compute, so observers receive a
                    // different list instance after every change to the table.
                    return _result;
                } finally {
                    // The cursor is closed even if a column lookup throws, which releases its
                    // database resources before the exception leaves compute.
                    _cursor.close();
                }
            }

            // Room's pooled query object is returned only when this computation object is garbage
            // collected; while the LiveData is reachable the query and its bound arguments stay
            // reserved.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data for a two-party conversation in either direction, excluding type 5, oldest
     * message first; for from "a" and to "b" it contains both a to b and b to a rows.
     */
    @Override
    public LiveData<List<ScrambleMessage>> findChats(String from, String to) {
        // ORDER BY message_date with no direction sorts ascending by the stored long, so the
        // earliest message comes first.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE ((message_from = ? AND message_to = ?) OR (message_to = ? AND message_from = ?)) AND scramble_message_type != 5 ORDER BY message_date";
        // Four slots are needed because the pair appears twice in the SQL, once for each
        // direction.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 2;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        // Positions 3 and 4 repeat from and to in the same order, matching message_to = ? AND
        // message_from = ? in the second half of the OR. A null party binds NULL and that half of
        // the match can never be true.
        _argIndex = 3;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 4;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        // The arguments were bound above, once, so every recomputation after a table change reruns
        // the same conversation query.
        return new ComputableLiveData<List<ScrambleMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The cursor holds only the matching conversation rows, already sorted by SQLite.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    // Row mapping from here to the end of compute is the same column-by-column
                    // copy used in getAll, building one entity per row.
                    final List<ScrambleMessage> _result = new ArrayList<ScrambleMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ScrambleMessage _item;
                        _item = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _item.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _item.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _item.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _item.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _item.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _item.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _item.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _item.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _item.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _item.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _item.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _item.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _item.setRepliedStanzaId(_tmpRepliedStanzaId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data for the media rows of a two-party conversation in either direction, oldest
     * first. Unlike findChats this query does not exclude type 5, so a type-5 row that has
     * is_media set appears here.
     */
    @Override
    public LiveData<List<ScrambleMessage>> findMediaChats(String from, String to) {
        // is_media == 1 is SQLite's equality test against the 1 that the bind step stores for a
        // true isMedia; the doubled space before is_media has no effect on the query.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE ((message_from = ? AND message_to = ?) OR (message_to = ? AND message_from = ?)) AND  is_media == 1 ORDER BY message_date ASC";
        // Four arguments again, for the two directions of the conversation match, bound in
        // positions 1 to 4 as in findChats.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 2;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        _argIndex = 3;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 4;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, to);
        }
        return new ComputableLiveData<List<ScrambleMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each compute reads the current media rows in ascending date order.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    final List<ScrambleMessage> _result = new ArrayList<ScrambleMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ScrambleMessage _item;
                        _item = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _item.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _item.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _item.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _item.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _item.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _item.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _item.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _item.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _item.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _item.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _item.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _item.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _item.setRepliedStanzaId(_tmpRepliedStanzaId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data of rows with the given type, reduced by GROUP BY media_type to one row for
     * each distinct media_type value, ordered by date.
     */
    @Override
    public LiveData<List<ScrambleMessage>> findAllCalls(int type) {
        // With SELECT * and GROUP BY, SQLite returns one row per distinct media_type among
        // matching rows and fills the other columns from a row it picks within that group.
        // Example: five rows of the type spread over two media_type values yield a list of two
        // entries.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE scramble_message_type = ? GROUP BY media_type ORDER BY message_date";
        // One slot, for the type value compared with scramble_message_type.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bound as an integer and compared by equality, so only rows of exactly this type are
        // considered before grouping.
        _statement.bindLong(_argIndex, type);
        return new ComputableLiveData<List<ScrambleMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    final List<ScrambleMessage> _result = new ArrayList<ScrambleMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ScrambleMessage _item;
                        _item = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _item.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _item.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _item.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _item.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _item.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _item.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _item.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _item.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _item.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _item.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _item.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _item.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _item.setRepliedStanzaId(_tmpRepliedStanzaId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data for the row sent from the given party with the given message_id, or null
     * when there is none. The parameter messageId is matched against the message_id column.
     */
    @Override
    public LiveData<ScrambleMessage> findMessageByStanzaIdAndOrigin(String from, String messageId) {
        // Both conditions must hold, so a message with this id but another sender is not returned;
        // LIMIT 1 stops the scan after the first match.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE message_from = ? AND message_id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 2;
        if (messageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, messageId);
        }
        return new ComputableLiveData<ScrambleMessage>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected ScrambleMessage compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    final ScrambleMessage _result;
                    // moveToFirst returns false on an empty result; only then is null taken as the
                    // result instead of a populated entity.
                    if(_cursor.moveToFirst()) {
                        _result = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _result.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _result.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _result.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _result.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _result.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _result.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _result.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _result.setMine(_tmpIsMine);
                        _result.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _result.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _result.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _result.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _result.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _result.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _result.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _result.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _result.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _result.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _result.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _result.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _result.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _result.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _result.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _result.setRepliedStanzaId(_tmpRepliedStanzaId);
                    } else {
                        // Observers receive null whenever no row matches, including the case where
                        // the row existed earlier and has since been deleted.
                        _result = null;
                    }
                    // A single entity or null is delivered, and a new object is built on each
                    // recompute.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data for rows from one sender with the given type and delivery value that have
     * a non-null message_id, newest first.
     */
    @Override
    public LiveData<List<ScrambleMessage>> findByUnsentMessages(String from, int scramble_message_type,
                                                                int is_delivered) {
        // message_id IS NOT NULL drops rows stored without an id; is_delivered must equal the
        // argument exactly, and ORDER BY message_date DESC puts the largest stored date first.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE message_from = ? AND scramble_message_type = ? AND is_delivered = ? AND message_id IS NOT NULL ORDER BY message_date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 2;
        // Position 2 is the type and position 3 the delivery value, both compared by equality as
        // integers.
        _statement.bindLong(_argIndex, scramble_message_type);
        _argIndex = 3;
        // Passing the same value that updateDeliveryMarkFailed writes, -1, selects the rows that
        // method changed, provided they also match sender and type.
        _statement.bindLong(_argIndex, is_delivered);
        return new ComputableLiveData<List<ScrambleMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    final List<ScrambleMessage> _result = new ArrayList<ScrambleMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ScrambleMessage _item;
                        _item = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _item.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _item.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _item.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _item.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _item.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _item.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _item.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _item.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _item.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _item.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _item.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _item.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _item.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _item.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _item.setRepliedStanzaId(_tmpRepliedStanzaId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data for rows with the given type and delivery value whose media_status is any
     * value in the given array. The SQL text is assembled at call time because the IN list needs
     * one placeholder per array element.
     */
    @Override
    public LiveData<List<ScrambleMessage>> findByUnsentMediaMessages(int scramble_message_type,
                                                                     int is_delivered,
                                                                     int[] media_status_values) {
        // The SQL is built by hand here because the number of placeholders depends on the array
        // length.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ScrambleMessage WHERE scramble_message_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND is_delivered = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND media_status IN(");
        // Reading the length of a null array throws NullPointerException here, before any query
        // object is borrowed.
        final int _inputSize = media_status_values.length;
        // Appends one question mark per element, separated by commas; an empty array gives IN()
        // with no placeholders, which SQLite treats as an empty list that matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Two fixed arguments plus one per status value. Example: media_status_values of {2, 3}
        // gives IN(?,?) and four arguments in total.
        final int _argCount = 2 + _inputSize;
        // The pooled query object is sized to the total argument count so that every placeholder
        // has a slot.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, scramble_message_type);
        _argIndex = 2;
        _statement.bindLong(_argIndex, is_delivered);
        // List values start at position 3, right after the type and delivery value; in the {2, 3}
        // example 2 goes to position 3 and 3 to position 4.
        _argIndex = 3;
        // Values are bound in array order, matching the placeholders left to right; a repeated
        // value only repeats a membership test and does not duplicate result rows.
        for (int _item : media_status_values) {
            _statement.bindLong(_argIndex, _item);
            _argIndex++;
        }
        return new ComputableLiveData<List<ScrambleMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    final List<ScrambleMessage> _result = new ArrayList<ScrambleMessage>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        // Each matching row becomes one entity, populated column by column as in
                        // getAll.
                        final ScrambleMessage _item_1;
                        _item_1 = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item_1.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item_1.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _item_1.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item_1.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item_1.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _item_1.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item_1.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item_1.setMine(_tmpIsMine);
                        _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _item_1.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _item_1.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _item_1.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _item_1.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _item_1.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _item_1.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _item_1.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _item_1.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _item_1.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _item_1.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _item_1.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _item_1.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _item_1.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _item_1.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _item_1.setRepliedStanzaId(_tmpRepliedStanzaId);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns live data for the row with this message_id, or null if none exists; a null id binds
     * NULL, matches nothing, and delivers null.
     */
    @Override
    public LiveData<ScrambleMessage> findByMessageId(String message_id) {
        // LIMIT 1 means at most one row is read even if more than one row carried this id.
        final String _sql = "SELECT * FROM ScrambleMessage WHERE message_id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (message_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, message_id);
        }
        return new ComputableLiveData<ScrambleMessage>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected ScrambleMessage compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFrom = _cursor.getColumnIndexOrThrow("message_from");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfIsDelivered = _cursor.getColumnIndexOrThrow("is_delivered");
                    final int _cursorIndexOfIsMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfIsMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_Id");
                    final int _cursorIndexOfScrambleMessageType = _cursor.getColumnIndexOrThrow("scramble_message_type");
                    final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
                    final int _cursorIndexOfMediaThumbPath = _cursor.getColumnIndexOrThrow("media_thumb_path");
                    final int _cursorIndexOfMediaLocalPath = _cursor.getColumnIndexOrThrow("media_local_path");
                    final int _cursorIndexOfMediaLocalThumbPath = _cursor.getColumnIndexOrThrow("media_local_thumb_path");
                    final int _cursorIndexOfMediaFileSize = _cursor.getColumnIndexOrThrow("media_file_size");
                    final int _cursorIndexOfMediaDocType = _cursor.getColumnIndexOrThrow("media_doc_type");
                    final int _cursorIndexOfMediaStatus = _cursor.getColumnIndexOrThrow("media_status");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLng = _cursor.getColumnIndexOrThrow("lng");
                    final int _cursorIndexOfLocAddress = _cursor.getColumnIndexOrThrow("loc_address");
                    final int _cursorIndexOfContactName = _cursor.getColumnIndexOrThrow("contact_name");
                    final int _cursorIndexOfContactPhone = _cursor.getColumnIndexOrThrow("contact_phone");
                    final int _cursorIndexOfRepliedStanzaId = _cursor.getColumnIndexOrThrow("replied_stanza_id");
                    final ScrambleMessage _result;
                    // With no matching row, moveToFirst is false and the else branch sets the
                    // result to null.
                    if(_cursor.moveToFirst()) {
                        _result = new ScrambleMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _result.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _result.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFrom;
                        _tmpMessageFrom = _cursor.getString(_cursorIndexOfMessageFrom);
                        _result.setMessageFrom(_tmpMessageFrom);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _result.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _result.setMediaPath(_tmpMediaPath);
                        final int _tmpIsDelivered;
                        _tmpIsDelivered = _cursor.getInt(_cursorIndexOfIsDelivered);
                        _result.setIsDelivered(_tmpIsDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsMedia);
                        _tmpIsMedia = _tmp != 0;
                        _result.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _result.setMine(_tmpIsMine);
                        _result.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
                        final String _tmpTrackingId;
                        _tmpTrackingId = _cursor.getString(_cursorIndexOfTrackingId);
                        _result.setTrackingId(_tmpTrackingId);
                        final int _tmpScrambleMessageType;
                        _tmpScrambleMessageType = _cursor.getInt(_cursorIndexOfScrambleMessageType);
                        _result.setScrambleMessageType(_tmpScrambleMessageType);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        _result.setMediaType(_tmpMediaType);
                        final String _tmpMediaThumbPath;
                        _tmpMediaThumbPath = _cursor.getString(_cursorIndexOfMediaThumbPath);
                        _result.setMediaThumbPath(_tmpMediaThumbPath);
                        final String _tmpMediaLocalPath;
                        _tmpMediaLocalPath = _cursor.getString(_cursorIndexOfMediaLocalPath);
                        _result.setMediaLocalPath(_tmpMediaLocalPath);
                        final String _tmpMediaLocalThumbPath;
                        _tmpMediaLocalThumbPath = _cursor.getString(_cursorIndexOfMediaLocalThumbPath);
                        _result.setMediaLocalThumbPath(_tmpMediaLocalThumbPath);
                        final String _tmpMediaFileSize;
                        _tmpMediaFileSize = _cursor.getString(_cursorIndexOfMediaFileSize);
                        _result.setMediaFileSize(_tmpMediaFileSize);
                        final String _tmpMediaDocType;
                        _tmpMediaDocType = _cursor.getString(_cursorIndexOfMediaDocType);
                        _result.setMediaDocType(_tmpMediaDocType);
                        final int _tmpMediaStatus;
                        _tmpMediaStatus = _cursor.getInt(_cursorIndexOfMediaStatus);
                        _result.setMediaStatus(_tmpMediaStatus);
                        final String _tmpLat;
                        _tmpLat = _cursor.getString(_cursorIndexOfLat);
                        _result.setLat(_tmpLat);
                        final String _tmpLng;
                        _tmpLng = _cursor.getString(_cursorIndexOfLng);
                        _result.setLng(_tmpLng);
                        final String _tmpLocAddress;
                        _tmpLocAddress = _cursor.getString(_cursorIndexOfLocAddress);
                        _result.setLocAddress(_tmpLocAddress);
                        final String _tmpContactName;
                        _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                        _result.setContactName(_tmpContactName);
                        final String _tmpContactPhone;
                        _tmpContactPhone = _cursor.getString(_cursorIndexOfContactPhone);
                        _result.setContactPhone(_tmpContactPhone);
                        final String _tmpRepliedStanzaId;
                        _tmpRepliedStanzaId = _cursor.getString(_cursorIndexOfRepliedStanzaId);
                        _result.setRepliedStanzaId(_tmpRepliedStanzaId);
                    } else {
                        // Null is posted to observers as a normal value, so callers must handle a
                        // null message.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Sets is_delivered to -1 for every id in the list and returns the number of rows changed.
     * Since updateDelivery only writes values above the stored one, a row set to -1 can afterwards
     * be raised by any updateDelivery call with a value of 0 or more.
     */
    @Override
    public int updateDeliveryMarkFailed(List<String> message_ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The target value -1 is fixed in the SQL text rather than bound, so only the ids are
        // placeholders.
        _stringBuilder.append("UPDATE ScrambleMessage SET is_delivered = -1 where message_id in (");
        // A null list throws NullPointerException at size(); an empty list yields in () with no
        // placeholders, which matches no row and returns 0.
        final int _inputSize = message_ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Because the placeholder count varies with the list size, this statement is compiled for
        // each call instead of using a shared pooled statement like the other update methods.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids are bound left to right starting at position 1; a null id binds NULL, which matches
        // no row, and a repeated id changes its row only once.
        for (String _item : message_ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding takes place before the transaction opens, and only execution runs inside it.
        __db.beginTransaction();
        try {
            // The count of rows SQLite changed is returned after the commit in finally; ids that
            // are absent or null do not add to it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
