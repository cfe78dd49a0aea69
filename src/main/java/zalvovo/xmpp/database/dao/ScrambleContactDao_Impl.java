/*
 * Stores, changes and reads rows of the ScrambleContact table in the Room database passed to the
 * constructor. The constructor builds one reusable statement holder for each kind of write: an
 * insert adapter, a delete adapter and an update adapter matched on id, and shared SQL statements
 * that change single columns of rows matched by u_id or empty the table. Each write method runs
 * its statement inside its own transaction on __db. Reads take one of two paths. The Sync methods
 * and isUserBlocked query once on the calling thread and free their cursor and statement before
 * returning. The other readers return LiveData whose query runs again whenever the invalidation
 * tracker reports a change to ScrambleContact. Every full-row read maps the same fourteen columns
 * by name, turns 0/1 integers into booleans and converts message_date through DateConverter.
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
import zalvovo.xmpp.database.entities.ScrambleContact;

/**
 * Implements ScrambleContactDao by running SQL directly against __db. The adapter fields are
 * declared with raw types, which is why unchecked warnings are suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public class ScrambleContactDao_Impl implements ScrambleContactDao {
  /**
   * The database that every statement here belongs to. It supplies the transactions for writes,
   * the cursors for reads, and the invalidation tracker that tells the LiveData readers to query
   * again.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole ScrambleContact with INSERT OR REPLACE. Only insert uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScrambleContact;

  /**
   * Deletes the single row whose id equals the entity's id. delete returns the row count this
   * adapter reports.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScrambleContact;

  /**
   * Rewrites all fourteen columns of the row whose id equals the entity's id. Only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScrambleContact;

  /**
   * Sets last_message and message_date together for a u_id. It backs the three-argument
   * updateLastMessage.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  /**
   * Sets only last_message for a u_id. The _1 suffix keeps it apart from the statement above,
   * which also writes message_date.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage_1;

  /**
   * Replaces avatar_url for a u_id. updateVCardData can write the same column together with
   * nick_name.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAvatarUrl;

  /**
   * Adds a signed amount to unread_count instead of overwriting it. This makes repeated calls add
   * up.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCount;

  /**
   * Sets unread_count back to zero, touching only rows whose count is above zero.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetUnreadCount;

  /**
   * Sets last_message to an empty text value for a u_id and leaves message_date alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearLastMessage;

  /**
   * Writes the blocked flag as 1 or 0 for a u_id. isUserBlocked reads it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserBlocked;

  /**
   * Removes rows by u_id rather than by the numeric id used by the delete adapter.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

  /**
   * Empties the table with one unconditional DELETE.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Writes nick_name and avatar_url in one statement and lets the caller learn how many rows
   * changed.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVCardData;

  /**
   * Builds every write holder once, each tied to __db. The read methods do not use these fields;
   * they build their own RoomSQLiteQuery on each call.
   */
  public ScrambleContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter pairs the SQL text from createQuery with bind. bind fills the
    // placeholders of that text from one entity each time insert runs.
    this.__insertionAdapterOfScrambleContact = new EntityInsertionAdapter<ScrambleContact>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder positions that bind uses: id is 1 and blocked is
        // 14. nullif(?, 0) turns an id of 0 into NULL, so a contact whose id is still 0 is written
        // without an explicit id and, when id is the integer primary key, gets one assigned by
        // SQLite. OR REPLACE means a row that collides on a unique column, such as an existing
        // nonzero id, is replaced instead of the insert failing.
        return "INSERT OR REPLACE INTO `ScrambleContact`(`id`,`contact_id`,`contact_version`,`name`,`account_name`,`phone_number`,`is_scramble_user`,`u_id`,`avatar_url`,`last_message`,`message_date`,`nick_name`,`unread_count`,`blocked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleContact value) {
        // The id is always bound as a number. The nullif in the SQL, not this line, is what maps 0
        // to NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getContactId());
        // Each nullable text field is checked before binding and stored as SQL NULL when the
        // getter returns null. bindString only takes non-null text. The same check repeats for
        // columns 4 to 6, 8 to 10 and 12.
        if (value.getContactVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContactVersion());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoneNumber());
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. The readers
        // turn it back with != 0, so a stored 1 reads as true.
        _tmp = value.getIsScrambleUser() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getUid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUid());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatarUrl());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastMessage());
        }
        // message_date holds the long that DateConverter.fromDate returns for the entity's date.
        // The readers convert it back with DateConverter.toDate, and the three-argument
        // updateLastMessage writes a raw long into the same column.
        stmt.bindLong(11, DateConverter.fromDate(value.getMessageDate()));
        if (value.getNickName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNickName());
        }
        // unread_count is written as the entity holds it. This overwrites any count that
        // updateUnreadCount has built up since the entity was read.
        stmt.bindLong(13, value.getUnreadCount());
        final int _tmp_2;
        // blocked uses the same 1/0 encoding as is_scramble_user. updateUserBlocked writes the
        // same pair of values, and isUserBlocked reads them.
        _tmp_2 = value.isBlocked() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
      }
    };
    // The delete adapter's handle binds one entity, runs the DELETE and reports how many rows it
    // removed.
    this.__deletionAdapterOfScrambleContact = new EntityDeletionOrUpdateAdapter<ScrambleContact>(__db) {
      @Override
      public String createQuery() {
        // Only the id selects the row, so every other field of the passed contact can be stale or
        // empty without affecting the delete.
        return "DELETE FROM `ScrambleContact` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleContact value) {
        // A contact whose id matches no row leaves the table unchanged, and handle then reports 0.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter's handle binds one entity into the full-row UPDATE and reports the
    // affected row count.
    this.__updateAdapterOfScrambleContact = new EntityDeletionOrUpdateAdapter<ScrambleContact>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes id back to itself, and the fifteenth placeholder, in the WHERE
        // clause, takes the same id. OR REPLACE follows SQLite's conflict rule: a row that the new
        // values would clash with on a unique constraint is deleted instead of the update being
        // aborted.
        return "UPDATE OR REPLACE `ScrambleContact` SET `id` = ?,`contact_id` = ?,`contact_version` = ?,`name` = ?,`account_name` = ?,`phone_number` = ?,`is_scramble_user` = ?,`u_id` = ?,`avatar_url` = ?,`last_message` = ?,`message_date` = ?,`nick_name` = ?,`unread_count` = ?,`blocked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleContact value) {
        // Positions 1 to 14 follow the SET list in the same order as the insert adapter. A column
        // added to the entity must be added to both SQL texts and both bind methods at matching
        // positions.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getContactId());
        if (value.getContactVersion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContactVersion());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getAccountName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAccountName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoneNumber());
        }
        final int _tmp;
        _tmp = value.getIsScrambleUser() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getUid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUid());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAvatarUrl());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastMessage());
        }
        stmt.bindLong(11, DateConverter.fromDate(value.getMessageDate()));
        if (value.getNickName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getNickName());
        }
        stmt.bindLong(13, value.getUnreadCount());
        final int _tmp_2;
        _tmp_2 = value.isBlocked() ? 1 : 0;
        stmt.bindLong(14, _tmp_2);
        // Parameter 15 belongs to WHERE id = ?. It equals parameter 1, so an update never moves a
        // row to a different id.
        stmt.bindLong(15, value.getId());
      }
    };
    // Each SharedSQLiteStatement below holds one fixed SQL text. The matching method acquires it,
    // binds it and releases it on every call.
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by u_id, not by id. A null uid matches nothing, because u_id = NULL is
        // never true in SQL.
        final String _query = "UPDATE ScrambleContact SET last_message = ?, message_date = ? where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // message_date is left untouched, so lists ordered by message_date keep the contact in the
        // same place after this update.
        final String _query = "UPDATE ScrambleContact SET last_message = ? where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAvatarUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row that shares the u_id gets the new avatar_url, not just the first one.
        final String _query = "UPDATE ScrambleContact SET avatar_url = ? where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The addition happens inside SQL, so no read is needed first and consecutive calls add
        // up: a stored 3 followed by calls with 1 and 2 ends at 6. A negative amount lowers the
        // count, and nothing here stops it going below zero.
        final String _query = "UPDATE ScrambleContact SET unread_count = unread_count + ? where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The unread_count > 0 condition skips rows already at zero, so resetting a contact with
        // nothing unread changes no rows.
        final String _query = "UPDATE ScrambleContact SET unread_count = 0 where unread_count > 0 and u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes an empty text value instead of NULL and leaves message_date as it was.
        final String _query = "UPDATE ScrambleContact SET last_message = '' where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserBlocked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder receives 1 or 0 from updateUserBlocked. Here, like the insert
        // adapter, the boolean is encoded in Java code rather than in SQL.
        final String _query = "UPDATE ScrambleContact SET blocked = ? where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row that carries this u_id. Nothing limits the DELETE to one row.
        final String _query = "DELETE FROM ScrambleContact where u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this statement clears the whole table.
        final String _query = "DELETE FROM ScrambleContact";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVCardData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writes both vCard fields at once. A null argument stores NULL and erases the previous
        // value instead of keeping it.
        final String _query = "UPDATE ScrambleContact SET nick_name = ?, avatar_url = ? where u_id = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one contact inside a transaction. The insert's result, such as a newly
   * assigned row id, is not passed back to the caller.
   */
  @Override
  public void insert(ScrambleContact scrambleContact) {
    // The order is begin, mark successful, end in finally. If the insert throws, endTransaction
    // runs without the success mark and the transaction is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScrambleContact.insert(scrambleContact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were removed. This is 1 when a stored row has the contact's id and 0
   * otherwise, assuming id is unique.
   */
  @Override
  public int delete(ScrambleContact scrambleContact) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds the contact's id and runs the DELETE. Its count becomes the method's result.
      _total +=__deletionAdapterOfScrambleContact.handle(scrambleContact);
      __db.setTransactionSuccessful();
      // Returning from inside try still runs the finally block, so the transaction is ended after
      // success has already been marked.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has the contact's id. The affected-row count from handle is
   * discarded, so a contact that was never stored is not written and no error is raised.
   */
  @Override
  public void update(ScrambleContact scrambleContact) {
    __db.beginTransaction();
    try {
      // Before calling this, read the contact or build it in full: every column is overwritten,
      // including unread_count and last_message.
      __updateAdapterOfScrambleContact.handle(scrambleContact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds last_message, message_date and uid to positions 1 to 3 and runs them in one transaction.
   * messageDate is bound as a raw long, not through DateConverter. Pass it in the form
   * DateConverter.fromDate gives, so that orderings by message_date compare like with like.
   */
  @Override
  public void updateLastMessage(String uid, String lastMessage, long messageDate) {
    // The shared statement is acquired before the transaction starts and released in finally after
    // the transaction ends. This pairing must hold on every path, including when binding throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
    __db.beginTransaction();
    try {
      // _argIndex walks the placeholders left to right: 1 is last_message, 2 is message_date and 3
      // is uid.
      int _argIndex = 1;
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessage);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, messageDate);
      _argIndex = 3;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      // The count of changed rows is dropped. A uid that has no row changes nothing, and no error
      // is reported.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction leaves the statement free for the next caller only once
      // this call is entirely finished with it.
      __preparedStmtOfUpdateLastMessage.release(_stmt);
    }
  }

  /**
   * Same flow as the three-argument form but with two placeholders, last_message then uid.
   * message_date keeps its stored value, so date-ordered lists do not move this contact.
   */
  @Override
  public void updateLastMessage(String uid, String lastMessage) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessage);
      }
      // Position 2 is uid here, not the date. The binding order follows this overload's own SQL
      // text.
      _argIndex = 2;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMessage_1.release(_stmt);
    }
  }

  /**
   * Sets avatar_url for every row with this uid inside a transaction. If no row has the uid,
   * nothing changes.
   */
  @Override
  public void updateAvatarUrl(String uid, String avatarUrl) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAvatarUrl.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null avatarUrl is bound as NULL and clears the column. It does not keep the old value.
      if (avatarUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, avatarUrl);
      }
      _argIndex = 2;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAvatarUrl.release(_stmt);
    }
  }

  /**
   * unreadCount is an amount added to the stored count by the SQL, not a new total. For example,
   * passing 1 three times raises a stored 0 to 3.
   */
  @Override
  public void updateUnreadCount(String uid, int unreadCount) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int is widened to a long for binding. The addition itself happens in SQL.
      _stmt.bindLong(_argIndex, unreadCount);
      _argIndex = 2;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadCount.release(_stmt);
    }
  }

  /**
   * Sets the count to 0 for the given uid. Rows already at 0 are not rewritten because of the
   * condition in the SQL.
   */
  @Override
  public void resetUnreadCount(String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUnreadCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUnreadCount.release(_stmt);
    }
  }

  /**
   * Empties last_message for the given uid without changing message_date, so the contact keeps its
   * position in date-ordered lists.
   */
  @Override
  public void clearLastMessage(String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLastMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLastMessage.release(_stmt);
    }
  }

  /**
   * Stores the flag for every row with this uid. A uid that has no row leaves the table unchanged,
   * and isUserBlocked then keeps returning false for it.
   */
  @Override
  public void updateUserBlocked(String uid, boolean blocked) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserBlocked.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // true is bound as 1 and false as 0, the encoding that isUserBlocked and the row readers
      // test with != 0.
      _tmp = blocked ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserBlocked.release(_stmt);
    }
  }

  /**
   * Removes all rows with the given uid inside a transaction. To remove by the numeric id, use
   * delete with an entity instead.
   */
  @Override
  public void deleteByUid(String uid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUid.release(_stmt);
    }
  }

  /**
   * Clears every contact in one transaction. No arguments are bound, so the statement runs as
   * acquired.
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
   * Returns how many rows changed: 0 when no contact has this uid, otherwise the number of rows
   * that share it. Both fields are overwritten even when a value is null.
   */
  @Override
  public int updateVCardData(String uid, String nickName, String avatarUrl) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVCardData.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (nickName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, nickName);
      }
      _argIndex = 2;
      if (avatarUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, avatarUrl);
      }
      _argIndex = 3;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      // The count from executeUpdateDelete is kept before success is marked. It is returned after
      // the finally block has ended the transaction and released the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVCardData.release(_stmt);
    }
  }

  /**
   * Returns LiveData over every contact in the order SQLite yields them, since the SQL has no
   * ORDER BY. The query does not run here; it runs each time the LiveData computes.
   */
  @Override
  public LiveData<List<ScrambleContact>> getAll() {
    final String _sql = "SELECT * FROM ScrambleContact";
    // The statement is acquired once for the life of the returned LiveData and reused by every
    // compute. It is given back only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on a background executor when the LiveData becomes active,
    // and again after each invalidate call. getLiveData hands out the LiveData it manages.
    return new ComputableLiveData<List<ScrambleContact>>() {
      // Created on the first compute and kept in this field. The tracker holds the observer only
      // weakly, so this reference keeps it registered for as long as the LiveData object lives.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        // Registration happens only on the first compute, so later recomputes do not add more
        // observers.
        if (_observer == null) {
          // Watches the ScrambleContact table. A committed write to it, including those made by
          // the methods above, calls onInvalidated.
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate makes the LiveData run compute again, which queries again and delivers
              // a fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs the shared statement. The cursor is closed in finally each time, while the
        // statement stays open for the next recompute.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query, so the order of the SELECT *
          // columns does not matter. A missing column throws IllegalArgumentException instead of
          // filling the wrong field.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          // Sized to the cursor's row count, so adding rows never grows the list. An empty table
          // yields an empty list, never null.
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          // Each row becomes a new ScrambleContact filled one column at a time through its
          // setters. Every compute hands out new objects, never those from the previous value.
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            // Any nonzero integer reads as true: a stored 1 gives true and 0 gives false.
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            // The stored long goes back through DateConverter.toDate, the reverse of the
            // conversion the insert and update adapters apply when writing.
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. Closing the statement as well would break the next
          // recompute, which reuses it.
          _cursor.close();
        }
      }

      // Hands back the statement acquired above once this object is garbage collected. The
      // statement has to stay bound as long as recomputes can still happen.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs the same query as getAll once, on the calling thread. It returns a plain list that does
   * not follow later changes.
   */
  @Override
  public List<ScrambleContact> getAllSync() {
    // No ORDER BY, so callers needing a stable order must sort the list themselves or use
    // getAllSortedAlphabetically.
    final String _sql = "SELECT * FROM ScrambleContact";
    // Acquired for this call only and released in finally together with the cursor. The LiveData
    // readers, by contrast, hold theirs until finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
      final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
      final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
      final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScrambleContact _item;
        _item = new ScrambleContact();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpContactVersion;
        _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
        _item.setContactVersion(_tmpContactVersion);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        _item.setAccountName(_tmpAccountName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final boolean _tmpIsScrambleUser;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
        _tmpIsScrambleUser = _tmp != 0;
        _item.setIsScrambleUser(_tmpIsScrambleUser);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.setAvatarUrl(_tmpAvatarUrl);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _result.add(_item);
      }
      // The list is returned before finally runs, so the cursor and statement are freed after
      // every row has been copied into entities.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData of every contact ordered by name ascending. Under SQLite's default ordering, NULL
   * names come first and text compares by code point, so "Zoe" sorts before "adam".
   */
  @Override
  public LiveData<List<ScrambleContact>> getAllSortedAlphabetically() {
    // The order comes from SQL. The loop below appends rows in cursor order, so the list keeps it.
    final String _sql = "SELECT * FROM ScrambleContact ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          // Rows are appended in the order the cursor delivers them, which keeps the ORDER BY
          // order in the list.
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * Looks up one contact by contact_id on the calling thread and returns null when no row matches.
   * Without ORDER BY, if several rows match, SQLite decides which one LIMIT 1 keeps.
   */
  @Override
  public ScrambleContact findByContactIdSync(long contactId) {
    final String _sql = "SELECT * FROM ScrambleContact WHERE contact_id = ? LIMIT 1";
    // Acquired with room for exactly one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // contact_id is bound directly as a long. A primitive cannot be null, so this parameter never
    // becomes NULL.
    _statement.bindLong(_argIndex, contactId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
      final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
      final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
      final ScrambleContact _result;
      // moveToFirst is false for an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        final ScrambleContact _item;
        _item = new ScrambleContact();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpContactVersion;
        _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
        _item.setContactVersion(_tmpContactVersion);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        _item.setAccountName(_tmpAccountName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final boolean _tmpIsScrambleUser;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
        _tmpIsScrambleUser = _tmp != 0;
        _item.setIsScrambleUser(_tmpIsScrambleUser);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.setAvatarUrl(_tmpAvatarUrl);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _result = _item;
      } else {
        // null signals "not found", so callers must check the result before reading fields from
        // it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the statement are freed on every exit, including when mapping the row
      // throws.
      _statement.release();
    }
  }

  /**
   * Exact text match on phone_number, so the formatting has to agree: a number stored as "12 34"
   * is not found by "1234". Returns null when nothing matches.
   */
  @Override
  public ScrambleContact findByPhoneNumberSync(String phoneNumber) {
    final String _sql = "SELECT * FROM ScrambleContact WHERE phone_number = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phoneNumber is bound as NULL. phone_number = NULL is never true, so the lookup
    // returns null without an error.
    if (phoneNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phoneNumber);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
      final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
      final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
      final ScrambleContact _result;
      // Only the first row is read and mapped. LIMIT 1 has already cut the result down to at most
      // one row.
      if(_cursor.moveToFirst()) {
        final ScrambleContact _item;
        _item = new ScrambleContact();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpContactVersion;
        _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
        _item.setContactVersion(_tmpContactVersion);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        _item.setAccountName(_tmpAccountName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final boolean _tmpIsScrambleUser;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
        _tmpIsScrambleUser = _tmp != 0;
        _item.setIsScrambleUser(_tmpIsScrambleUser);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.setAvatarUrl(_tmpAvatarUrl);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous single-row lookup by u_id. Returns null when the uid is unknown or null. findByUid
   * offers the same query as LiveData.
   */
  @Override
  public ScrambleContact findByUidSync(String uid) {
    final String _sql = "SELECT * FROM ScrambleContact WHERE u_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid is bound as NULL rather than rejected. The comparison then matches nothing and
    // the method returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
      final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
      final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
      final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
      final ScrambleContact _result;
      if(_cursor.moveToFirst()) {
        final ScrambleContact _item;
        _item = new ScrambleContact();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        _item.setContactId(_tmpContactId);
        final String _tmpContactVersion;
        _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
        _item.setContactVersion(_tmpContactVersion);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpAccountName;
        _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        _item.setAccountName(_tmpAccountName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.setPhoneNumber(_tmpPhoneNumber);
        final boolean _tmpIsScrambleUser;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
        _tmpIsScrambleUser = _tmp != 0;
        _item.setIsScrambleUser(_tmpIsScrambleUser);
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.setAvatarUrl(_tmpAvatarUrl);
        final String _tmpLastMessage;
        _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
        _item.setLastMessage(_tmpLastMessage);
        _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        _item.setNickName(_tmpNickName);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.setUnreadCount(_tmpUnreadCount);
        final boolean _tmpBlocked;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
        _tmpBlocked = _tmp_2 != 0;
        _item.setBlocked(_tmpBlocked);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of findByUidSync. It emits the matching contact, or null when none exists, and
   * emits again after any change to the table, even one that touches only other rows.
   */
  @Override
  public LiveData<ScrambleContact> findByUid(String uid) {
    final String _sql = "SELECT * FROM ScrambleContact WHERE u_id = ? LIMIT 1";
    // The uid is bound here once, so every recompute of this LiveData queries the uid given at
    // call time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    return new ComputableLiveData<ScrambleContact>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ScrambleContact compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute reruns the single-row query on the same bound statement. It yields a new
        // object or null according to the table's current state.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final ScrambleContact _result;
          // When the row is absent, compute returns null, and the LiveData passes that on as its
          // value.
          if(_cursor.moveToFirst()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result = _item;
          } else {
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
   * LiveData of contacts whose phone_number equals any entry of numbers. The IN list gets one
   * placeholder per entry: three numbers give phone_number in (?,?,?), with parameters 1 to 3.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByPhoneNumbers(List<String> numbers) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ScrambleContact WHERE phone_number in (");
    // numbers must not be null, because size() is called on it directly. The placeholder count is
    // fixed by this size at call time.
    final int _inputSize = numbers.size();
    // appendPlaceholders writes the question marks separated by commas. An empty list leaves the
    // SQL ending in "in ()", which SQLite accepts as matching no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // There is one bound argument per placeholder and no fixed ones, hence the 0 added to the
    // size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows the list's iteration order, so entry k goes to placeholder k + 1. A null
    // entry binds NULL, which matches no row.
    for (String _item : numbers) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          // The result has no defined order, since the SQL lacks ORDER BY. A number repeated in
          // the input does not repeat the matching row.
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item_1;
            _item_1 = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item_1.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item_1.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item_1.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item_1.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item_1.setBlocked(_tmpBlocked);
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
   * Same construction as findByPhoneNumbers but matching u_id. An unknown uid adds no row, so the
   * list can be shorter than uids, and a uid shared by several rows adds all of them.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByUids(List<String> uids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ScrambleContact WHERE u_id in (");
    // Reading the size once ties the placeholder count to the list as it is now. uids must not be
    // null.
    final int _inputSize = uids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item_1;
            _item_1 = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item_1.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item_1.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item_1.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item_1.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item_1.setBlocked(_tmpBlocked);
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
   * LiveData form of findByPhoneNumberSync. It emits the first contact with exactly this
   * phone_number, or null, and emits again after any ScrambleContact write.
   */
  @Override
  public LiveData<ScrambleContact> findFirstByPhoneNumber(String number) {
    // The same exact-match and LIMIT 1 rules as the synchronous lookup apply, so number formatting
    // must agree here too.
    final String _sql = "SELECT * FROM ScrambleContact WHERE phone_number = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (number == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, number);
    }
    return new ComputableLiveData<ScrambleContact>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ScrambleContact compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final ScrambleContact _result;
          if(_cursor.moveToFirst()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            _result = _item;
          } else {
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
   * LiveData of contacts whose is_scramble_user equals the flag and whose message_date is set and
   * differs from messageDate, newest first, with ties ordered by name. For example, with
   * messageDate 0, a row dated 0 is left out while rows dated 5 and 9 come back as 9 then 5.
   */
  @Override
  public LiveData<List<ScrambleContact>> getAllChattedScrambleUsers(boolean isScrambleUser,
      long messageDate) {
    // NOT NULL is written as a postfix test here. The != test alone would already drop NULL dates,
    // since NULL != x is not true.
    final String _sql = "SELECT * FROM ScrambleContact WHERE is_scramble_user = ? AND message_date NOT NULL AND message_date != ? ORDER BY message_date DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isScrambleUser ? 1 : 0;
    // The flag is bound as 1 or 0, so it compares equal to the stored integer encoding.
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // messageDate is bound raw. It must be in the stored long form that DateConverter.fromDate
    // writes for the exclusion to hit any row.
    _statement.bindLong(_argIndex, messageDate);
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            // _tmp_1 holds each row's stored flag and is separate from _tmp, the flag bound as the
            // query argument in the enclosing method.
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp_1 != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_3 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * LiveData of contacts with the given flag, most recent message_date first and by name among
   * equal dates. In this descending order, contacts with a NULL message_date come last, because
   * SQLite sorts NULL below every value.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByIsScrambleUser(boolean isScrambleUser) {
    // Unlike getAllChattedScrambleUsers, no date condition applies, so contacts that have never
    // been messaged are included.
    final String _sql = "SELECT * FROM ScrambleContact WHERE is_scramble_user = ? ORDER BY message_date DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isScrambleUser ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp_1 != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_3 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * Same flag filter as findByIsScrambleUser but ordered by name only, so message activity never
   * moves a contact within this list.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByIsScrambleUserSortedByNameOnly(
      boolean isScrambleUser) {
    // A single bound argument, the flag, so the statement is acquired for one parameter.
    final String _sql = "SELECT * FROM ScrambleContact WHERE is_scramble_user = ? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isScrambleUser ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp_1 != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_3 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * Name-ordered filter on the flag, further limited by u_id != ownUsersUid. Rows whose u_id is
   * NULL are dropped as well, because a comparison with NULL is not true.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByIsScrambleUserSortedByNameOnlyWithoutOwn(
      boolean isScrambleUser, String ownUsersUid) {
    // Two placeholders: the flag at position 1 and the uid to exclude at position 2.
    final String _sql = "SELECT * FROM ScrambleContact WHERE is_scramble_user = ? AND u_id != ? ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isScrambleUser ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // A null ownUsersUid is bound as NULL. The != test then fails for every row, and the LiveData
    // emits an empty list.
    if (ownUsersUid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownUsersUid);
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp_1 != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_3 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * LiveData of every contact, with stored flag 1 ahead of stored flag 0 because of DESC, and each
   * group ordered by name.
   */
  @Override
  public LiveData<List<ScrambleContact>> findAllOrderByIsScrambleUser() {
    // No arguments, so the statement is acquired with a count of zero and nothing is bound before
    // compute runs.
    final String _sql = "SELECT * FROM ScrambleContact ORDER BY is_scramble_user DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * LiveData of contacts whose is_scramble_user is nonzero and whose nick_name is SQL NULL, most
   * recent message first. A null nickName passed to updateVCardData puts a contact back into this
   * list.
   */
  @Override
  public LiveData<List<ScrambleContact>> findScrambleUsersWithoutNickName() {
    // The flag is used as a bare condition, so any nonzero stored value qualifies. No argument is
    // needed, unlike the filters that bind the flag.
    final String _sql = "SELECT * FROM ScrambleContact WHERE is_scramble_user AND nick_name IS NULL ORDER BY message_date DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * LiveData of contacts with the given flag whose name or phone_number matches filter as a LIKE
   * pattern. The caller supplies any wildcards: '%ab%' matches "Cab" and "ABBA", because SQLite's
   * LIKE ignores ASCII case. The pattern 'ab' with no wildcard matches only a value equal to it in
   * that way.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByFilterAndIsScrambleUser(String filter,
      boolean isScrambleUser) {
    // The parentheses keep the OR inside the flag test. Without them, the AND would bind to the
    // name test only, and phone matches would ignore the flag.
    final String _sql = "SELECT * FROM ScrambleContact WHERE is_scramble_user = ? AND (name LIKE ? OR phone_number LIKE ?) ORDER BY message_date DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isScrambleUser ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The same filter is bound twice, once for each LIKE, because each placeholder takes its own
    // value. A null filter makes both tests NULL, and the query returns no rows.
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp_1 != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_3 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * Despite the shared name, this overload has no is_scramble_user condition. It matches the
   * filter against name or phone_number across all contacts, with the same ordering.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByFilterAndIsScrambleUser(String filter) {
    // Two placeholders, both for filter, so the arguments start at position 1 rather than after a
    // flag.
    final String _sql = "SELECT * FROM ScrambleContact WHERE (name LIKE ? OR phone_number LIKE ?) ORDER BY message_date DESC, name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item;
            _item = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item.setLastMessage(_tmpLastMessage);
            _item.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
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
   * LiveData of contacts whose id is in ids, with one placeholder per element. Null elements bind
   * NULL and match nothing. An empty list produces "IN ()" and an empty result.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByIds(List<Long> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ScrambleContact WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Each element fills the next placeholder in iteration order, starting at 1.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        // The Long is unboxed to a long for binding, which is why the null check comes first.
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item_1;
            _item_1 = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item_1.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item_1.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item_1.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item_1.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item_1.setBlocked(_tmpBlocked);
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
   * Array form of findByIds. Primitive elements cannot be null, so every placeholder gets a
   * number. An empty array produces "IN ()" and an empty list.
   */
  @Override
  public LiveData<List<ScrambleContact>> findByIds(long[] ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ScrambleContact WHERE id IN (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Array order decides placeholder order but not result order, since the SQL has no ORDER BY.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item_1;
            _item_1 = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item_1.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item_1.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item_1.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item_1.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item_1.setBlocked(_tmpBlocked);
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
   * LiveData of the stored contacts whose u_id is one of groupMembersUids, ordered by name.
   * Members without a stored contact are simply missing from the result.
   */
  @Override
  public LiveData<List<ScrambleContact>> getAllContactsInGroup(List<String> groupMembersUids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The doubled space before u_id makes no difference to SQLite.
    _stringBuilder.append("SELECT * FROM ScrambleContact WHERE  u_id IN (");
    final int _inputSize = groupMembersUids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // ORDER BY is appended after the closing parenthesis, so it applies to the whole result rather
    // than to the IN list.
    _stringBuilder.append(") ORDER BY name ASC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : groupMembersUids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item_1;
            _item_1 = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item_1.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item_1.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item_1.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp != 0;
            _item_1.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item_1.setBlocked(_tmpBlocked);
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
   * LiveData of contacts with the given flag whose u_id is not among groupMembersUids, ordered by
   * name. An empty list returns every contact with the flag. If the list holds a null, NOT IN
   * evaluates to NULL for each non-member, and the result is empty.
   */
  @Override
  public LiveData<List<ScrambleContact>> getAllContactsNotInGroup(boolean isScrambleUser,
      List<String> groupMembersUids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The flag placeholder is written before the list, so it is parameter 1 and the uids start at
    // 2.
    _stringBuilder.append("SELECT * FROM ScrambleContact WHERE is_scramble_user = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND u_id NOT IN (");
    final int _inputSize = groupMembersUids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY name ASC");
    final String _sql = _stringBuilder.toString();
    // One extra argument for the flag: three uids give four parameters.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isScrambleUser ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Starting at 2 keeps the uid bindings from overwriting the flag at position 1.
    _argIndex = 2;
    for (String _item : groupMembersUids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleContact>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleContact> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleContact") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfContactId = _cursor.getColumnIndexOrThrow("contact_id");
          final int _cursorIndexOfContactVersion = _cursor.getColumnIndexOrThrow("contact_version");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAccountName = _cursor.getColumnIndexOrThrow("account_name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfIsScrambleUser = _cursor.getColumnIndexOrThrow("is_scramble_user");
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final List<ScrambleContact> _result = new ArrayList<ScrambleContact>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleContact _item_1;
            _item_1 = new ScrambleContact();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpContactId;
            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
            _item_1.setContactId(_tmpContactId);
            final String _tmpContactVersion;
            _tmpContactVersion = _cursor.getString(_cursorIndexOfContactVersion);
            _item_1.setContactVersion(_tmpContactVersion);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAccountName;
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            _item_1.setAccountName(_tmpAccountName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item_1.setPhoneNumber(_tmpPhoneNumber);
            final boolean _tmpIsScrambleUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsScrambleUser);
            _tmpIsScrambleUser = _tmp_1 != 0;
            _item_1.setIsScrambleUser(_tmpIsScrambleUser);
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item_1.setUid(_tmpUid);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.setNickName(_tmpNickName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            final boolean _tmpBlocked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_3 != 0;
            _item_1.setBlocked(_tmpBlocked);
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
   * Reads only the blocked column for uid, on the calling thread. The SQL has no LIMIT, so when
   * several rows share the uid, only the first row the cursor yields is read.
   */
  @Override
  public boolean isUserBlocked(String uid) {
    // Selecting a single column means the cursor holds only that value, at index 0.
    final String _sql = "SELECT blocked FROM ScrambleContact WHERE u_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      // moveToFirst is false when no contact has this uid, including when uid is null.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is the only selected column, so no lookup by name is needed. A nonzero value
        // reads as blocked.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // An unknown uid is reported as not blocked rather than as an error.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the statement are both freed whatever the outcome, as in the other
      // synchronous reads.
      _statement.release();
    }
  }
}
