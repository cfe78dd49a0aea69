/*
 * Implements the group message delivery-status DAO on a Room database, where each row pairs one
 * message_id and recipient JID with an integer delivered level. Each write runs one statement
 * inside its own transaction, committing only after the statement succeeds. The three reusable
 * statements built in the constructor are acquired per call and released in a finally block. Reads
 * either return a LiveData list that re-queries whenever the table changes, or count rows directly
 * on the calling thread.
 */
package zalvovo.xmpp.database.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zalvovo.xmpp.database.entities.ScrambleGroupMessageStatus;

@SuppressWarnings("unchecked")
public class ScrambleGroupMessageStatusDao_Impl implements ScrambleGroupMessageStatusDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfScrambleGroupMessageStatus;
  /**
   * Reusable statements shared by every call to their method; each acquire must be paired with a
   * release, which the methods below do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDelivery;
  private final SharedSQLiteStatement __preparedStmtOfDelete;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScrambleGroupMessageStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScrambleGroupMessageStatus = new EntityInsertionAdapter<ScrambleGroupMessageStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so an unset id is not written as 0,
        // while a nonzero id such as 42 is written as is; OR ABORT makes any constraint conflict
        // fail the statement with an exception.
        return "INSERT OR ABORT INTO `ScrambleGroupMessageStatus`(`id`,`message_id`,`group_jid`,`message_to_jid`,`delivered`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleGroupMessageStatus value) {
        // Bind positions follow the column list (id, message_id, group_jid, message_to_jid,
        // delivered); null strings are bound as SQL NULL rather than passed to bindString.
        stmt.bindLong(1, value.getId());
        if (value.getMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageId());
        }
        if (value.getGroupJid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroupJid());
        }
        if (value.getMessageToJid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessageToJid());
        }
        stmt.bindLong(5, value.getDelivered());
      }
    };
    this.__preparedStmtOfUpdateDelivery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ScrambleGroupMessageStatus SET delivered = ? where delivered < ? AND message_id = ? AND message_to_jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScrambleGroupMessageStatus WHERE message_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScrambleGroupMessageStatus";
        return _query;
      }
    };
  }

  @Override
  public void insertList(List<ScrambleGroupMessageStatus> statusList) {
    // The whole list goes in one transaction: if any row throws, for example on an OR ABORT
    // conflict, setTransactionSuccessful is skipped and endTransaction rolls back every row of the
    // list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScrambleGroupMessageStatus.insert(statusList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateDelivery(String messageId, String messageToJid, int isDelivered) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDelivery.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // isDelivered fills both the SET value and the delivered < ? guard, so the level only rises:
      // a row at 1 updated with 2 becomes 2 and the call returns 1, while updating it with 1 or 0
      // matches nothing and returns 0.
      _stmt.bindLong(_argIndex, isDelivered);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, isDelivered);
      _argIndex = 3;
      // A null id binds NULL, and message_id = NULL is never true in SQL, so no row is updated.
      if (messageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageId);
      }
      _argIndex = 4;
      if (messageToJid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageToJid);
      }
      // Returns how many rows changed, which is 0 when the row is missing or already at or above
      // the requested level.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction is ended before the statement is released, and both happen even when
      // binding or execution throws.
      __db.endTransaction();
      __preparedStmtOfUpdateDelivery.release(_stmt);
    }
  }

  @Override
  public int delete(String messageId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (messageId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, messageId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ScrambleGroupMessageStatus>> findByMessageId(String messageId) {
    final String _sql = "SELECT * FROM ScrambleGroupMessageStatus where message_id = ?";
    // Arguments are bound once here, so every recomputation of the LiveData reruns the query for
    // the same messageId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    return new ComputableLiveData<List<ScrambleGroupMessageStatus>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleGroupMessageStatus> compute() {
        // The observer is created and registered on the first compute only; the tracker holds it
        // weakly, so this field keeps it alive while the LiveData exists, and any change to the
        // table calls invalidate, which reruns compute and delivers a fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroupMessageStatus") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the result lacks a named column, so the entity's
          // columns and this mapping must stay in step.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("message_id");
          final int _cursorIndexOfGroupJid = _cursor.getColumnIndexOrThrow("group_jid");
          final int _cursorIndexOfMessageToJid = _cursor.getColumnIndexOrThrow("message_to_jid");
          final int _cursorIndexOfDelivered = _cursor.getColumnIndexOrThrow("delivered");
          // Presized to the row count; an empty result yields an empty list, not null.
          final List<ScrambleGroupMessageStatus> _result = new ArrayList<ScrambleGroupMessageStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleGroupMessageStatus _item;
            _item = new ScrambleGroupMessageStatus();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMessageId;
            _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            _item.setMessageId(_tmpMessageId);
            final String _tmpGroupJid;
            _tmpGroupJid = _cursor.getString(_cursorIndexOfGroupJid);
            _item.setGroupJid(_tmpGroupJid);
            final String _tmpMessageTo;
            _tmpMessageTo = _cursor.getString(_cursorIndexOfMessageToJid);
            _item.setMessageToJid(_tmpMessageTo);
            final int _tmpIsDelivered;
            _tmpIsDelivered = _cursor.getInt(_cursorIndexOfDelivered);
            _item.setDelivered(_tmpIsDelivered);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is kept for repeated computes and only released once this object is
        // finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int countDeliveryStatusNotReachedSync(String messageId, int isDelivered) {
    // Counts rows for messageId still below isDelivered; with rows at 0, 1 and 2 and isDelivered
    // 2, the count is 2.
    final String _sql = "SELECT count(id) FROM ScrambleGroupMessageStatus where delivered < ? AND message_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, isDelivered);
    _argIndex = 2;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    // Runs on the calling thread and returns a plain int, with no LiveData.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // A count query normally yields one row; if none comes back the result falls back to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after its single use, unlike the query behind findByMessageId.
      _statement.release();
    }
  }
}
