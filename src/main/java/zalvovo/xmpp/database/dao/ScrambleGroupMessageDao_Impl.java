/*
 * Stores, updates and reads chat messages of the ScrambleGroupMessage table through Room's SQLite
 * layer. Writes go through adapters that bind every column of an entity, or through shared
 * prepared statements built once in the constructor for targeted updates and deletes; each write
 * runs inside its own transaction. Reads bind their arguments once into a pooled query and return
 * LiveData whose compute step re-runs that query whenever Room's invalidation tracker reports a
 * change to the table. Every read maps the same 25 columns onto a new entity, turning 0/1 integers
 * into booleans and the stored long into a date through DateConverter. A write therefore refreshes
 * any active read, because the tracker notices the table change when the write's transaction ends.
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
import zalvovo.xmpp.database.entities.ScrambleGroupMessage;

public class ScrambleGroupMessageDao_Impl implements ScrambleGroupMessageDao {
    /**
     * Database every statement and query runs against; it also supplies the transactions around
     * each write and the invalidation tracker that the LiveData reads subscribe to, so all members
     * of this class share its state.
     */
    private final RoomDatabase __db;
    /**
     * Built once and reused by insert and insertAll; it holds the INSERT OR REPLACE statement and
     * knows how to bind all 25 columns of one entity to it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfScrambleGroupMessage;
    /**
     * Deletes the row whose message_id equals the entity's id; the entity's other fields play no
     * part in which row goes.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScrambleGroupMessage;
    /**
     * Rewrites every column of the row whose message_id equals the entity's id, so any field left
     * unset on the entity overwrites the stored value.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfScrambleGroupMessage;
    /**
     * Each SharedSQLiteStatement below hands out one reusable compiled statement per query; the
     * methods acquire it before the transaction starts and release it in their finally block, so
     * it is returned even when the statement throws.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDelivery;
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateMediaStatus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateMediaThumbPath;
    /**
     * The delete statements differ only in scope: one id, one group before a cutoff date, one
     * whole group, or the whole table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;
    private final SharedSQLiteStatement __preparedStmtOfDeleteMessages;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    /**
     * Only builds adapter and statement objects; the SQL text from each createQuery is compiled
     * when the statement is first acquired, not here.
     */
    public ScrambleGroupMessageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScrambleGroupMessage = new EntityInsertionAdapter<ScrambleGroupMessage>(__db) {
            @Override
            public String createQuery() {
                // The order of this column list fixes placeholder positions 1 to 25, and bind
                // below must follow it exactly; adding a column means adding it here, in bind, in
                // the update adapter's SET list and bind, and in every read's column lookup. OR
                // REPLACE means a row that collides on a key or unique column is removed and the
                // new row written in its place.
                return "INSERT OR REPLACE INTO `ScrambleGroupMessage`(`message_id`,`message_body`,`message_from_group`,`message_from_user`,`message_to`,`media_path`,`delivered`,`is_media`,`is_mine`,`message_date`,`tracking_id`,`scramble_message_type`,`media_type`,`media_thumb_path`,`media_local_path`,`media_local_thumb_path`,`media_file_size`,`media_doc_type`,`media_status`,`lat`,`lng`,`loc_address`,`contact_name`,`contact_phone`,`replied_stanza_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleGroupMessage value) {
                // Nullable strings are bound with bindNull explicitly, because the platform's
                // bindString rejects a null value with an IllegalArgumentException; every string
                // column below follows this same null check.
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
                if (value.getMessageFromGroup() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessageFromGroup());
                }
                if (value.getMessageFromUser() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMessageFromUser());
                }
                if (value.getMessageTo() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMessageTo());
                }
                if (value.getMediaPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMediaPath());
                }
                // The delivery level is a primitive int, so it needs no null check and is bound as
                // a long directly.
                stmt.bindLong(7, value.getDelivered());
                final int _tmp;
                // Booleans are stored as 1 for true and 0 for false; reads turn them back with a
                // nonzero test, so a stored 1 becomes true and 0 false.
                _tmp = value.isMedia() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isMine() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                // The date goes through DateConverter.fromDate and is stored as a long; reads
                // reverse it with toDate, and the cutoff passed to deleteMessages is compared
                // against this stored form.
                stmt.bindLong(10, DateConverter.fromDate(value.getMessageDate()));
                if (value.getTrackingId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTrackingId());
                }
                // Message type and media type are primitive ints bound as longs;
                // findByUnsentMessages and findByUnsentMediaMessages later filter on the stored
                // type value.
                stmt.bindLong(12, value.getScrambleMessageType());
                stmt.bindLong(13, value.getMediaType());
                if (value.getMediaThumbPath() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMediaThumbPath());
                }
                if (value.getMediaLocalPath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMediaLocalPath());
                }
                if (value.getMediaLocalThumbPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMediaLocalThumbPath());
                }
                // The file size is kept as text, not a number, so it is bound with bindString
                // under the same null rule as the other strings.
                if (value.getMediaFileSize() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getMediaFileSize());
                }
                if (value.getMediaDocType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getMediaDocType());
                }
                // The media status int is what findByUnsentMediaMessages matches against its list
                // of statuses, and what updateStatus and updateMediaStatus overwrite later.
                stmt.bindLong(19, value.getMediaStatus());
                // Latitude and longitude are stored as text exactly as the entity holds them, each
                // bound as NULL when absent.
                if (value.getLat() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLng());
                }
                if (value.getLocAddress() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLocAddress());
                }
                if (value.getContactName() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getContactName());
                }
                if (value.getContactPhone() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getContactPhone());
                }
                // The replied stanza id fills the last of the 25 placeholders; the statement and
                // this bind must keep the same count.
                if (value.getRepliedStanzaId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getRepliedStanzaId());
                }
            }
        };
        // A null message id binds NULL, and since NULL = NULL is never true in SQL, deleting such
        // an entity removes no row.
        this.__deletionAdapterOfScrambleGroupMessage = new EntityDeletionOrUpdateAdapter<ScrambleGroupMessage>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ScrambleGroupMessage` WHERE `message_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleGroupMessage value) {
                if (value.getMessageId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMessageId());
                }
            }
        };
        this.__updateAdapterOfScrambleGroupMessage = new EntityDeletionOrUpdateAdapter<ScrambleGroupMessage>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint conflict, such as setting a message_id
                // another row already uses, fail the statement and throw; the surrounding
                // transaction in update is then not marked successful. The SET list includes
                // message_id itself, written with the same value the WHERE clause matches.
                return "UPDATE OR ABORT `ScrambleGroupMessage` SET `message_id` = ?,`message_body` = ?,`message_from_group` = ?,`message_from_user` = ?,`message_to` = ?,`media_path` = ?,`delivered` = ?,`is_media` = ?,`is_mine` = ?,`message_date` = ?,`tracking_id` = ?,`scramble_message_type` = ?,`media_type` = ?,`media_thumb_path` = ?,`media_local_path` = ?,`media_local_thumb_path` = ?,`media_file_size` = ?,`media_doc_type` = ?,`media_status` = ?,`lat` = ?,`lng` = ?,`loc_address` = ?,`contact_name` = ?,`contact_phone` = ?,`replied_stanza_id` = ? WHERE `message_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleGroupMessage value) {
                // Positions 1 to 25 repeat the insertion adapter's bindings column for column, so
                // a change to one bind method must be made in the other.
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
                if (value.getMessageFromGroup() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMessageFromGroup());
                }
                if (value.getMessageFromUser() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMessageFromUser());
                }
                if (value.getMessageTo() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMessageTo());
                }
                if (value.getMediaPath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMediaPath());
                }
                stmt.bindLong(7, value.getDelivered());
                final int _tmp;
                _tmp = value.isMedia() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isMine() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                stmt.bindLong(10, DateConverter.fromDate(value.getMessageDate()));
                if (value.getTrackingId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTrackingId());
                }
                stmt.bindLong(12, value.getScrambleMessageType());
                stmt.bindLong(13, value.getMediaType());
                if (value.getMediaThumbPath() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMediaThumbPath());
                }
                if (value.getMediaLocalPath() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMediaLocalPath());
                }
                if (value.getMediaLocalThumbPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMediaLocalThumbPath());
                }
                if (value.getMediaFileSize() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getMediaFileSize());
                }
                if (value.getMediaDocType() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getMediaDocType());
                }
                stmt.bindLong(19, value.getMediaStatus());
                if (value.getLat() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getLat());
                }
                if (value.getLng() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getLng());
                }
                if (value.getLocAddress() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getLocAddress());
                }
                if (value.getContactName() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getContactName());
                }
                if (value.getContactPhone() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getContactPhone());
                }
                if (value.getRepliedStanzaId() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getRepliedStanzaId());
                }
                // The 26th placeholder is the WHERE key, bound from the same getter as position 1;
                // for an entity with id "m1" the row "m1" is rewritten in full and keeps that id.
                if (value.getMessageId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getMessageId());
                }
            }
        };
        // Sets delivered only when the stored value is lower than the new one, so the delivery
        // level can rise but never drop back.
        this.__preparedStmtOfUpdateDelivery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE ScrambleGroupMessage SET delivered = ? where delivered < ? AND message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Overwrites the media status together with both remote paths in one statement;
                // the other columns of the row stay as they are.
                final String _query = "UPDATE ScrambleGroupMessage set media_status = ?, media_path = ?, media_thumb_path = ? WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMediaStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Overwrites the media status together with the local media path, leaving the
                // remote paths untouched.
                final String _query = "UPDATE ScrambleGroupMessage set media_status = ?, media_local_path = ? WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMediaThumbPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only the local thumbnail path of one message.
                final String _query = "UPDATE ScrambleGroupMessage set media_local_thumb_path = ? WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes by id alone, like the deletion adapter, but takes the id string instead
                // of an entity.
                final String _query = "DELETE FROM ScrambleGroupMessage WHERE message_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMessages = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes a group's messages whose stored date is strictly below the cutoff; a
                // message stored exactly at the cutoff stays.
                final String _query = "DELETE FROM ScrambleGroupMessage WHERE message_from_group = ? AND message_date < ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every message of one group regardless of date.
                final String _query = "DELETE FROM ScrambleGroupMessage WHERE  message_from_group = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Empties the whole table for all groups.
                final String _query = "DELETE FROM ScrambleGroupMessage";
                return _query;
            }
        };
    }

    /**
     * All messages are inserted in one transaction: if any insert throws, setTransactionSuccessful
     * is never reached and endTransaction rolls back the whole batch, so none of them stay.
     */
    @Override
    public void insertAll(List<ScrambleGroupMessage> messages) {
        __db.beginTransaction();
        try {
            // The adapter reuses one acquired statement for every element, rebinding it per
            // message; duplicates within the list end as the last one written, through OR REPLACE.
            __insertionAdapterOfScrambleGroupMessage.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertAll for one message; an existing row with the same key is
     * replaced, not kept.
     */
    @Override
    public void insert(ScrambleGroupMessage message) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfScrambleGroupMessage.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row matching the entity's message id inside a transaction; a missing row is not
     * an error.
     */
    @Override
    public void delete(ScrambleGroupMessage message) {
        __db.beginTransaction();
        try {
            // handle returns the number of deleted rows, but that count is discarded here, so
            // callers cannot tell whether a row existed.
            __deletionAdapterOfScrambleGroupMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the stored row from the entity; when no row has that id nothing changes and no
     * error is raised.
     */
    @Override
    public void update(ScrambleGroupMessage message) {
        __db.beginTransaction();
        try {
            // A conflict from UPDATE OR ABORT surfaces as an exception thrown here, before the
            // transaction is marked successful, so it is rolled back.
            __updateAdapterOfScrambleGroupMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed: 1 when the delivery level was raised, 0 when the id is
     * unknown or the stored level is already equal or higher. Example: stored 1 with to = 2 gives
     * 2 and returns 1; stored 3 with to = 2 is left at 3 and returns 0.
     */
    @Override
    public int updateDelivery(String messageId, int to) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDelivery.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The same value fills both the new level and the upper bound of the WHERE guard,
            // which is what keeps the level from going down.
            _stmt.bindLong(_argIndex, to);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, to);
            _argIndex = 3;
            if (messageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, messageId);
            }
            // executeUpdateDelete gives the affected row count, which becomes the result only
            // after the transaction is marked successful.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // endTransaction commits or rolls back first, then the shared statement is released
            // for the next caller, even when the update threw.
            __db.endTransaction();
            __preparedStmtOfUpdateDelivery.release(_stmt);
        }
    }

    /**
     * A null mediaPath or thumbPath writes NULL into that column, clearing any earlier value; the
     * result count is not returned.
     */
    @Override
    public void updateStatus(String messageId, int status, String mediaPath, String thumbPath) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Positions follow the SET clause order, status, media path, thumb path, with the
            // message id last for the WHERE clause.
            _stmt.bindLong(_argIndex, status);
            _argIndex = 2;
            if (mediaPath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, mediaPath);
            }
            _argIndex = 3;
            if (thumbPath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, thumbPath);
            }
            _argIndex = 4;
            if (messageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, messageId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    /**
     * Stores a new media status and local path for one message; passing null for the path clears
     * the stored local path.
     */
    @Override
    public void updateMediaStatus(String messageId, int status, String mediaLocalPath) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, status);
            _argIndex = 2;
            if (mediaLocalPath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, mediaLocalPath);
            }
            _argIndex = 3;
            if (messageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, messageId);
            }
            // The affected row count is ignored, so an unknown message id passes silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMediaStatus.release(_stmt);
        }
    }

    /**
     * Only the local thumbnail column changes; a null thumbPath clears it.
     */
    @Override
    public void updateMediaThumbPath(String messageId, String thumbPath) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaThumbPath.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (thumbPath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, thumbPath);
            }
            _argIndex = 2;
            if (messageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, messageId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMediaThumbPath.release(_stmt);
        }
    }

    /**
     * Deletes by id in its own transaction; a null id binds NULL and so deletes nothing.
     */
    @Override
    public void deleteMessage(String messageId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (messageId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, messageId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMessage.release(_stmt);
        }
    }

    /**
     * Deletes messages of group roomId older than since. Example: with since equal to the stored
     * form of a given date, rows dated earlier go and rows dated at or after it stay.
     */
    @Override
    public void deleteMessages(String roomId, long since) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessages.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (roomId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, roomId);
            }
            _argIndex = 2;
            // The cutoff is bound as a raw long, so the caller must supply it in the same form
            // DateConverter.fromDate writes.
            _stmt.bindLong(_argIndex, since);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteMessages.release(_stmt);
        }
    }

    /**
     * Clears one group's history; a null roomId matches no row because NULL is never equal to NULL
     * in SQL.
     */
    @Override
    public void deleteAllMessages(String roomId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (roomId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, roomId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllMessages.release(_stmt);
        }
    }

    /**
     * Takes no arguments, so nothing is bound before running the shared statement; all rows of the
     * table are removed.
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
     * Returns every message with no ORDER BY, so the list order is whatever SQLite yields and
     * callers must not rely on it.
     */
    @Override
    public LiveData<List<ScrambleGroupMessage>> getAll() {
        final String _sql = "SELECT * FROM ScrambleGroupMessage";
        // Takes a query object from Room's pool sized for zero arguments; it is kept for the
        // lifetime of this LiveData and returned to the pool only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on a background executor when the LiveData becomes
        // active and again after each invalidate, posting the returned list to observers.
        return new ComputableLiveData<List<ScrambleGroupMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMessage> compute() {
                // The observer is created and registered only on the first compute, so each
                // LiveData subscribes to the table once however often it recomputes.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to the ScrambleGroupMessage table, by this class or
                            // elsewhere, marks the data stale and leads to a fresh compute while
                            // observers are active.
                            invalidate();
                        }
                    };
                    // The tracker holds the observer only weakly, so it does not keep this
                    // LiveData alive; the _observer field is the strong reference that keeps it
                    // registered.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per compute, so the order of
                    // columns in SELECT * does not matter; a missing column throws an
                    // IllegalArgumentException instead of reading the wrong data.
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    // The list is sized to the row count up front, so filling it never has to grow
                    // the backing array.
                    final List<ScrambleGroupMessage> _result = new ArrayList<ScrambleGroupMessage>(_cursor.getCount());
                    // moveToNext starts before the first row, so an empty table yields an empty
                    // list, never null.
                    while (_cursor.moveToNext()) {
                        final ScrambleGroupMessage _item;
                        _item = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        // getString returns null for a NULL column, so nullable text columns come
                        // back as null on the entity rather than as an empty string.
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _item.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _item.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpDelivered;
                        _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered);
                        _item.setDelivered(_tmpDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMedia);
                        // Any nonzero stored value reads as true; insert and update only ever
                        // write 1 or 0.
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        // The stored long goes back through DateConverter.toDate, the inverse of
                        // the conversion used when binding.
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
                    // Each compute builds a new list, so a list already handed to observers is
                    // never changed in place.
                    return _result;
                } finally {
                    // The cursor is closed in finally so a mapping error does not leave it open.
                    _cursor.close();
                }
            }

            // Returns the pooled query to Room's pool when this object is garbage-collected; until
            // then the statement stays bound to this LiveData.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Matches messages sent by user from to to, plus messages whose group equals to and whose
     * target equals from, ordered oldest first. Example: findChats("a", "g") returns rows with
     * from_user "a" and to "g", and rows with from_group "g" and to "a".
     */
    @Override
    public LiveData<List<ScrambleGroupMessage>> findChats(String from, String to) {
        final String _sql = "SELECT * FROM ScrambleGroupMessage WHERE (message_from_user = ? AND message_to = ?) OR (message_from_group = ? AND message_to = ?) ORDER BY message_date ASC";
        // Four placeholders are reserved although only two values exist, because each value is
        // used twice in the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Placeholder 1 compares from against message_from_user in the first clause.
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 2;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Placeholder 2 compares to against message_to in the first clause.
            _statement.bindString(_argIndex, to);
        }
        _argIndex = 3;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Placeholder 3 puts to against message_from_group, swapping the roles of the two
            // arguments in the second clause.
            _statement.bindString(_argIndex, to);
        }
        _argIndex = 4;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Placeholder 4 puts from against message_to in the second clause, completing the
            // swap.
            _statement.bindString(_argIndex, from);
        }
        return new ComputableLiveData<List<ScrambleGroupMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // The subscription covers the whole table, so a change to any message, even
                    // one outside this chat, also triggers a recompute of this list.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The same bound statement runs on every recompute, so the filter values are those
                // given when findChats was called.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    // Rows arrive sorted by message_date ascending, and appending them in cursor
                    // order keeps that order in the list.
                    final List<ScrambleGroupMessage> _result = new ArrayList<ScrambleGroupMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScrambleGroupMessage _item;
                        _item = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _item.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _item.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpDelivered;
                        _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered);
                        _item.setDelivered(_tmpDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMine);
                        _tmpIsMine = _tmp_1 != 0;
                        _item.setMine(_tmpIsMine);
                        // Dates are converted the same way as in getAll, which keeps the ascending
                        // order meaningful on the entity side.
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
                    // A chat with no matching messages yields an empty list.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the four-argument query back to the pool when this object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns media messages of one group oldest first; the argument named to is compared with
     * message_from_group, not message_to.
     */
    @Override
    public LiveData<List<ScrambleGroupMessage>> findMediaChats(String to) {
        // is_media == 1 selects rows stored with isMedia true, since insert and update write
        // booleans as 1 or 0.
        final String _sql = "SELECT * FROM ScrambleGroupMessage WHERE message_from_group = ? AND  is_media == 1 ORDER BY message_date ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (to == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Only one placeholder is bound; a null group binds NULL and matches no row.
            _statement.bindString(_argIndex, to);
        }
        return new ComputableLiveData<List<ScrambleGroupMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Registered once per returned LiveData, like the other reads, so several
                    // calls create several independent subscriptions.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    // Holds only the media rows of the group, already in date order from the
                    // query.
                    final List<ScrambleGroupMessage> _result = new ArrayList<ScrambleGroupMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScrambleGroupMessage _item;
                        _item = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _item.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _item.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpDelivered;
                        _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered);
                        _item.setDelivered(_tmpDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMedia);
                        _tmpIsMedia = _tmp != 0;
                        // Every row here was stored with is_media 1, so this setter receives true
                        // for each item.
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMine);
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
                    // The list is rebuilt whenever the table changes, including when updateStatus
                    // or updateMediaStatus rewrites media fields.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the single-argument query to the pool once this object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Finds one message by both group and id; a row with the right id in another group does not
     * match.
     */
    @Override
    public LiveData<ScrambleGroupMessage> findByMessageGroupAndMessageId(String fromGroup,
            String messageId) {
        // LIMIT 1 stops at the first match, so the LiveData carries a single entity rather than a
        // list.
        final String _sql = "SELECT * FROM ScrambleGroupMessage WHERE message_from_group = ? AND message_id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (fromGroup == null) {
            _statement.bindNull(_argIndex);
        } else {
            // Group first, then id, matching the order of the two placeholders in the WHERE
            // clause.
            _statement.bindString(_argIndex, fromGroup);
        }
        _argIndex = 2;
        if (messageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, messageId);
        }
        return new ComputableLiveData<ScrambleGroupMessage>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected ScrambleGroupMessage compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Rerun on each table change, so the observed entity follows later updates such as
                // a delivery level being raised.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    final ScrambleGroupMessage _result;
                    // moveToFirst is false when no row matches, and the LiveData then carries
                    // null; observers must handle that case.
                    if (_cursor.moveToFirst()) {
                        _result = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _result.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _result.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _result.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _result.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _result.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _result.setMediaPath(_tmpMediaPath);
                        // Reads delivered and both booleans straight into the setters without
                        // temporaries, with the same nonzero test for true.
                        _result.setDelivered(_cursor.getInt(_cursorIndexOfDelivered));
                        _result.setMedia(_cursor.getInt(_cursorIndexOfMedia) !=0);
                        _result.setMine(_cursor.getInt(_cursorIndexOfMine) !=0);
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
                        // No matching row, whether the message is gone or never stored, produces
                        // null instead of an empty entity.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the two-argument query back to the pool when this object is collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Lists one user's messages of a given type at a given delivery level, newest first; the
     * caller picks which delivery value counts as unsent.
     */
    @Override
    public LiveData<List<ScrambleGroupMessage>> findByUnsentMessages(String from, int type,
            int delivered) {
        // message_id IS NOT NULL drops rows stored without an id, and DESC on message_date puts
        // the latest message first.
        final String _sql = "SELECT * FROM ScrambleGroupMessage WHERE message_from_user = ? AND scramble_message_type = ? AND delivered = ? AND message_id IS NOT NULL ORDER BY message_date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (from == null) {
            _statement.bindNull(_argIndex);
        } else {
            // A null user binds NULL, and since NULL never equals NULL in SQL, the list comes back
            // empty.
            _statement.bindString(_argIndex, from);
        }
        _argIndex = 2;
        // Type and delivery are bound as longs for exact equality, so a message whose level was
        // raised by updateDelivery drops out of this list on the next recompute.
        _statement.bindLong(_argIndex, type);
        _argIndex = 3;
        _statement.bindLong(_argIndex, delivered);
        return new ComputableLiveData<List<ScrambleGroupMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The three bound values stay fixed for this LiveData; a different user or level
                // needs a new call.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    // The list keeps the newest-first order of the cursor.
                    final List<ScrambleGroupMessage> _result = new ArrayList<ScrambleGroupMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ScrambleGroupMessage _item;
                        _item = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _item.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _item.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item.setMediaPath(_tmpMediaPath);
                        final int _tmpDelivered;
                        _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered);
                        _item.setDelivered(_tmpDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMine);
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
                    // Returns an empty list when nothing matches, never null.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Releases the three-argument query back to the pool when this object is
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Finds messages of one type and delivery level whose media status is any of the given values;
     * the caller's array sets how many placeholders the query has.
     */
    @Override
    public LiveData<List<ScrambleGroupMessage>> findByUnsentMediaMessages(int type, int delivered,
            int[] statuses) {
        // The SQL is assembled at call time, not once, because the IN list needs one placeholder
        // per status.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM ScrambleGroupMessage WHERE scramble_message_type = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND delivered = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND media_status IN(");
        // The array length decides the placeholder count; a null array throws NullPointerException
        // here, before any query is made.
        final int _inputSize = statuses.length;
        // Appends comma-separated placeholders, so two statuses give "IN(?,?)"; an empty array
        // puts no placeholder inside the parentheses.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Two fixed arguments plus one per status. Example: statuses {0, 3} give an argument count
        // of 4, binding type at 1, delivered at 2, 0 at 3 and 3 at 4.
        final int _argCount = 2 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        _argIndex = 2;
        _statement.bindLong(_argIndex, delivered);
        _argIndex = 3;
        // Statuses bind in array order from position 3, one after another; duplicates simply bind
        // the same value twice.
        for (int _item : statuses) {
            _statement.bindLong(_argIndex, _item);
            _argIndex ++;
        }
        return new ComputableLiveData<List<ScrambleGroupMessage>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMessage> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Subscribes to the table like the other reads, so a media status change made
                    // by updateStatus or updateMediaStatus refreshes this list.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    // Unlike most reads here, the SQL has no ORDER BY, so the result order is
                    // whatever SQLite yields.
                    final List<ScrambleGroupMessage> _result = new ArrayList<ScrambleGroupMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The row variable is named _item_1 because the binding loop above already
                        // uses _item.
                        final ScrambleGroupMessage _item_1;
                        _item_1 = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _item_1.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _item_1.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _item_1.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _item_1.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _item_1.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _item_1.setMediaPath(_tmpMediaPath);
                        final int _tmpDelivered;
                        _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered);
                        _item_1.setDelivered(_tmpDelivered);
                        final boolean _tmpIsMedia;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfMedia);
                        _tmpIsMedia = _tmp != 0;
                        _item_1.setMedia(_tmpIsMedia);
                        final boolean _tmpIsMine;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfMine);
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
                    // Yields an empty list when no status matches, never null.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query, sized to 2 plus the status count, when this object is
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Finds a message by id in any group; if several rows shared an id, LIMIT 1 would return one
     * of them with no defined choice.
     */
    @Override
    public LiveData<ScrambleGroupMessage> findByMessageId(String messageId) {
        final String _sql = "SELECT * FROM ScrambleGroupMessage WHERE message_id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (messageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            // A null id binds NULL, which matches nothing, so the LiveData then carries null.
            _statement.bindString(_argIndex, messageId);
        }
        return new ComputableLiveData<ScrambleGroupMessage>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected ScrambleGroupMessage compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Recomputed on every change to the table, so observers see this message's later
                // delivery or media updates.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
                    final int _cursorIndexOfMessageBody = _cursor.getColumnIndexOrThrow("message_body");
                    final int _cursorIndexOfMessageFromGroup = _cursor.getColumnIndexOrThrow("message_from_group");
                    final int _cursorIndexOfMessageFromUser = _cursor.getColumnIndexOrThrow("message_from_user");
                    final int _cursorIndexOfMessageTo = _cursor.getColumnIndexOrThrow("message_to");
                    final int _cursorIndexOfMediaPath = _cursor.getColumnIndexOrThrow("media_path");
                    final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
                    final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("is_media");
                    final int _cursorIndexOfMine = _cursor.getColumnIndexOrThrow("is_mine");
                    final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
                    final int _cursorIndexOfTrackingId = _cursor.getColumnIndexOrThrow("tracking_id");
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
                    final ScrambleGroupMessage _result;
                    // Only the first row is read; with no match the result stays null, as in
                    // findByMessageGroupAndMessageId.
                    if (_cursor.moveToFirst()) {
                        _result = new ScrambleGroupMessage();
                        final String _tmpMessageId;
                        _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
                        _result.setMessageId(_tmpMessageId);
                        final String _tmpMessageBody;
                        _tmpMessageBody = _cursor.getString(_cursorIndexOfMessageBody);
                        _result.setMessageBody(_tmpMessageBody);
                        final String _tmpMessageFromGroup;
                        _tmpMessageFromGroup = _cursor.getString(_cursorIndexOfMessageFromGroup);
                        _result.setMessageFromGroup(_tmpMessageFromGroup);
                        final String _tmpMessageFromUser;
                        _tmpMessageFromUser = _cursor.getString(_cursorIndexOfMessageFromUser);
                        _result.setMessageFromUser(_tmpMessageFromUser);
                        final String _tmpMessageTo;
                        _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageTo);
                        _result.setMessageTo(_tmpMessageTo);
                        final String _tmpMediaPath;
                        _tmpMediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                        _result.setMediaPath(_tmpMediaPath);
                        _result.setDelivered(_cursor.getInt(_cursorIndexOfDelivered));
                        // Both flags use the nonzero test directly, so 1 reads as true and 0 as
                        // false.
                        _result.setMedia(_cursor.getInt(_cursorIndexOfMedia) !=0);
                        _result.setMine(_cursor.getInt(_cursorIndexOfMine) !=0);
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
                        // A null here means no stored message has this id, for example after
                        // deleteMessage removed it.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the single-argument query to Room's pool when this LiveData's compute
                // object is collected.
                _statement.release();
            }
        }.getLiveData();
    }
}
