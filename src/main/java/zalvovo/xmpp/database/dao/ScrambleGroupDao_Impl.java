/*
 * Stores group chat rows and serves them to the UI. Whole groups go in and out through the
 * insertion, update and deletion adapters, keyed by id, while single-column changes go through
 * cached statements keyed by jid. Readers return LiveData whose query object is acquired and bound
 * once per call and reused on every recompute until the holder is finalized. The jid-list methods
 * build their SQL on each call with one placeholder per jid. All work runs on the one RoomDatabase
 * passed to the constructor.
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
import zalvovo.xmpp.database.entities.ScrambleGroup;

/**
 * Room DAO implementation for the ScrambleGroup table. Every write runs in its own transaction,
 * and each LiveData read re-runs its query when the table changes. Every reader maps all 9 columns
 * by name; both dates go through DateConverter.
 */
@SuppressWarnings("unchecked")
public class ScrambleGroupDao_Impl implements ScrambleGroupDao {
  /**
   * The database every statement runs on; the transactions and the invalidation tracker used by
   * the readers both come from it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert and insertAll; it binds all nine columns in the order of its INSERT.
   */
  private final EntityInsertionAdapter __insertionAdapterOfScrambleGroup;

  /**
   * Deletes by primary key only: the other fields of the passed group are never read.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScrambleGroup;

  /**
   * Rewrites every column of the row whose id matches, so the passed group must carry all current
   * values, not just the changed ones.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScrambleGroup;

  /**
   * Each of these cached statements is compiled once. acquire hands out the one cached statement
   * when it is free and compiles a fresh one otherwise, so concurrent callers never share
   * bindings, and release gives it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCount;

  private final SharedSQLiteStatement __preparedStmtOfResetUnreadCount;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupAvatarUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  private final SharedSQLiteStatement __preparedStmtOfClearLastMessage;

  /**
   * The overload's statement: besides last_message it also sets message_date, which the
   * two-argument form leaves alone.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage_1;

  /**
   * No WHERE clause: it empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScrambleGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScrambleGroup = new EntityInsertionAdapter<ScrambleGroup>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id. OR ABORT makes a
        // repeated id or jid throw.
        return "INSERT OR ABORT INTO `ScrambleGroup`(`id`,`jid`,`name`,`avatar_url`,`last_message`,`message_date`,`subject`,`unread_count`,`created_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleGroup value) {
        stmt.bindLong(1, value.getId());
        if (value.getJid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatarUrl());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessage());
        }
        // A null message date is bound as Long.MIN_VALUE through DateConverter, never as SQL NULL,
        // so message_date always holds a number for rows written here.
        stmt.bindLong(6, DateConverter.fromDate(value.getMessageDate()));
        if (value.getSubject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubject());
        }
        stmt.bindLong(8, value.getUnreadCount());
        // created_date follows the same rule: a null Date becomes Long.MIN_VALUE.
        stmt.bindLong(9, DateConverter.fromDate(value.getCreatedDate()));
      }
    };
    // A group whose id is not in the table changes nothing; handle just affects zero rows.
    this.__deletionAdapterOfScrambleGroup = new EntityDeletionOrUpdateAdapter<ScrambleGroup>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ScrambleGroup` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleGroup value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfScrambleGroup = new EntityDeletionOrUpdateAdapter<ScrambleGroup>(__db) {
      @Override
      public String createQuery() {
        // Position 10 is the WHERE key, bound from the same id as position 1.
        return "UPDATE OR ABORT `ScrambleGroup` SET `id` = ?,`jid` = ?,`name` = ?,`avatar_url` = ?,`last_message` = ?,`message_date` = ?,`subject` = ?,`unread_count` = ?,`created_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleGroup value) {
        // Setting id to the same value it is matched on keeps the key; as with insert, OR ABORT
        // makes a clash on a unique column throw.
        stmt.bindLong(1, value.getId());
        if (value.getJid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getJid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatarUrl());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessage());
        }
        // Null string fields become NULL and a null date becomes Long.MIN_VALUE, so a partly
        // filled group blanks those columns.
        stmt.bindLong(6, DateConverter.fromDate(value.getMessageDate()));
        if (value.getSubject() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubject());
        }
        stmt.bindLong(8, value.getUnreadCount());
        stmt.bindLong(9, DateConverter.fromDate(value.getCreatedDate()));
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfUpdateUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds rather than sets: a numberToAdd of -2 on a count of 5 leaves 3. The SQL has no
        // lower bound, so a sum below zero is stored as it is.
        final String _query = "UPDATE ScrambleGroup SET unread_count = unread_count + ? where jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetUnreadCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows with a positive count are rewritten, so a group already at 0 is left untouched
        // and a negative count stays as it is.
        final String _query = "UPDATE ScrambleGroup SET unread_count = 0 where unread_count > 0 and jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ScrambleGroup SET name = ? where jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateGroupAvatarUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ScrambleGroup SET avatar_url = ? where jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ScrambleGroup SET last_message = ? where jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Stores an empty string, not NULL, so readers get "" back; message_date is left
        // unchanged.
        final String _query = "UPDATE ScrambleGroup SET last_message = '' where jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // messageDate is bound as raw epoch milliseconds, the same form DateConverter writes, so
        // readers get a Date at that instant.
        final String _query = "UPDATE ScrambleGroup SET last_message = ?, message_date = ? where jid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ScrambleGroup";
        return _query;
      }
    };
  }

  @Override
  public void insert(ScrambleGroup group) {
    // If the adapter throws, as on an OR ABORT clash, setTransactionSuccessful is skipped and
    // endTransaction rolls the insert back before the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScrambleGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<ScrambleGroup> scrambleGroups) {
    __db.beginTransaction();
    try {
      // The whole list shares one transaction: a clash on any element also undoes the elements
      // already inserted before it.
      __insertionAdapterOfScrambleGroup.insert(scrambleGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ScrambleGroup group) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfScrambleGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ScrambleGroup group) {
    __db.beginTransaction();
    try {
      // An id that matches no row updates nothing; no new row is created.
      __updateAdapterOfScrambleGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUnreadCount(String jid, int numberToAdd) {
    // The statement is taken before the transaction starts and is released in finally after it
    // ends, so it goes back even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, numberToAdd);
      _argIndex = 2;
      // A null jid binds NULL, and jid = NULL matches no row in SQL, so nothing changes.
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      // The count of affected rows is discarded, so callers cannot tell whether the jid existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadCount.release(_stmt);
    }
  }

  @Override
  public void resetUnreadCount(String jid) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetUnreadCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As in updateUnreadCount, a null jid matches no row.
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetUnreadCount.release(_stmt);
    }
  }

  @Override
  public void updateGroupName(String jid, String groupName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null groupName stores SQL NULL as the name of the matching group.
      if (groupName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, groupName);
      }
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupName.release(_stmt);
    }
  }

  @Override
  public void updateGroupAvatarUrl(String jid, String avatarUrl) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupAvatarUrl.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null avatarUrl stores NULL, which readers get back as a null string.
      if (avatarUrl == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, avatarUrl);
      }
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupAvatarUrl.release(_stmt);
    }
  }

  @Override
  public void updateLastMessage(String jid, String lastMessage) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null lastMessage stores NULL, unlike clearLastMessage, which stores an empty string.
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessage);
      }
      _argIndex = 2;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMessage.release(_stmt);
    }
  }

  @Override
  public void clearLastMessage(String jid) {
    // Only last_message is touched: message_date keeps its value, so the group still passes
    // getAllChattedGroups' date filter.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearLastMessage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearLastMessage.release(_stmt);
    }
  }

  @Override
  public void updateLastMessage(String jid, String lastMessage, long messageDate) {
    // Sets text and date in one statement, so readers never see the new text with the old date.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage_1.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (lastMessage == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, lastMessage);
      }
      _argIndex = 2;
      // messageDate is bound as given: a value of Long.MIN_VALUE here would match the date
      // DateConverter writes for a null Date.
      _stmt.bindLong(_argIndex, messageDate);
      _argIndex = 3;
      if (jid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, jid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMessage_1.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // No bindings are needed; every row of the table is removed in this one statement.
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

  @Override
  public int deleteByJids(List<String> jids) {
    // The SQL is rebuilt on each call because the placeholder count follows the list; 3 jids give
    // "jid IN (?,?,?)". The list length is bounded by SQLite's limit on bound parameters.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ScrambleGroup WHERE jid IN (");
    final int _inputSize = jids.size();
    // An empty list produces "IN ()", which SQLite accepts as matching nothing, so zero rows are
    // deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled straight from __db rather than from a cached statement, since its text changes with
    // the list size; binding happens before the transaction starts.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : jids) {
      // A null element binds NULL, which matches no row, while the other jids still apply.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Returns the rows actually deleted: a list of 3 jids of which 2 exist gives 2, and a jid
      // repeated in the list is counted once.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ScrambleGroup>> getAll() {
    // No ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM ScrambleGroup";
    // Acquired once per call and kept for the life of this LiveData, so every recompute reruns the
    // same query object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ScrambleGroup>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleGroup> compute() {
        // The observer is created on the first compute only, so it is registered with the tracker
        // once per LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroup") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // The tracker holds the observer weakly; the _observer field is the strong reference, so
          // it lives exactly as long as this ComputableLiveData.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
          // schema without any of these nine columns fails here.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
          // The list is sized from the row count up front, so no regrowth happens while it fills.
          final List<ScrambleGroup> _result = new ArrayList<ScrambleGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleGroup _item_1;
            _item_1 = new ScrambleGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpJid;
            _tmpJid = _cursor.getString(_cursorIndexOfJid);
            _item_1.setJid(_tmpJid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            // Dates come back through DateConverter, so a date written from null reads back as new
            // Date(Long.MIN_VALUE).
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item_1.setSubject(_tmpSubject);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            _item_1.setCreatedDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is released even when a column lookup or conversion
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the query object back only when this holder is garbage collected, not when its
        // observers go away.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<ScrambleGroup>> getAllChattedGroups(long minDate) {
    // Rows whose date equals minDate are left out and the rest come newest first; passing
    // Long.MIN_VALUE leaves out groups saved with a null date.
    final String _sql = "SELECT * FROM ScrambleGroup WHERE message_date NOT NULL AND message_date != ? ORDER BY message_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // minDate is bound once, at call time, so every later recompute filters on that same value.
    _statement.bindLong(_argIndex, minDate);
    return new ComputableLiveData<List<ScrambleGroup>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleGroup> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroup") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute queries the whole result afresh; nothing is cached between runs apart
        // from the bound statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
          final List<ScrambleGroup> _result = new ArrayList<ScrambleGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleGroup _item_1;
            _item_1 = new ScrambleGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpJid;
            _tmpJid = _cursor.getString(_cursorIndexOfJid);
            _item_1.setJid(_tmpJid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            // Every row here passed the date filter, so this date never equals minDate.
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item_1.setSubject(_tmpSubject);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            _item_1.setCreatedDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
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

  @Override
  public LiveData<List<ScrambleGroup>> getAllGroupsByDate() {
    // Groups saved with a null date are included; stored as Long.MIN_VALUE, they sort after every
    // real date under DESC.
    final String _sql = "SELECT * FROM ScrambleGroup ORDER BY message_date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ScrambleGroup>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleGroup> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroup") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // A table change to any row invalidates this and reruns the full sorted query.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
          final List<ScrambleGroup> _result = new ArrayList<ScrambleGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleGroup _item_1;
            _item_1 = new ScrambleGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpJid;
            _tmpJid = _cursor.getString(_cursorIndexOfJid);
            _item_1.setJid(_tmpJid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item_1.setSubject(_tmpSubject);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            _item_1.setCreatedDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
            _result.add(_item_1);
          }
          // The list keeps the cursor's order, newest message date first.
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

  @Override
  public LiveData<List<ScrambleGroup>> findByJids(List<String> jids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ScrambleGroup WHERE jid IN (");
    final int _inputSize = jids.size();
    // Same placeholder scheme as deleteByJids: an empty list produces "IN ()" and a LiveData of an
    // empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no fixed arguments, so the bind count is just the number of jids.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : jids) {
      if (_item == null) {
        // A null element binds NULL, which matches no row; the other jids still match.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleGroup>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleGroup> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroup") {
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
          final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
          // A jid repeated in the list does not repeat its row, since IN only tests membership.
          final List<ScrambleGroup> _result = new ArrayList<ScrambleGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleGroup _item_1;
            _item_1 = new ScrambleGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpJid;
            _tmpJid = _cursor.getString(_cursorIndexOfJid);
            _item_1.setJid(_tmpJid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item_1.setSubject(_tmpSubject);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            _item_1.setCreatedDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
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

  @Override
  public LiveData<List<ScrambleGroup>> findNotByJids(List<String> jids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An empty list makes "NOT IN ()" true for every row, so every group comes back.
    _stringBuilder.append("SELECT * FROM ScrambleGroup WHERE jid NOT IN (");
    final int _inputSize = jids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : jids) {
      // A null element makes NOT IN evaluate to NULL for every row, so the result is then always
      // empty.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return new ComputableLiveData<List<ScrambleGroup>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleGroup> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroup") {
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
          final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
          // The order of rows is whatever SQLite returns; no ORDER BY is applied.
          final List<ScrambleGroup> _result = new ArrayList<ScrambleGroup>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleGroup _item_1;
            _item_1 = new ScrambleGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final String _tmpJid;
            _tmpJid = _cursor.getString(_cursorIndexOfJid);
            _item_1.setJid(_tmpJid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item_1.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _item_1.setLastMessage(_tmpLastMessage);
            _item_1.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item_1.setSubject(_tmpSubject);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _item_1.setUnreadCount(_tmpUnreadCount);
            _item_1.setCreatedDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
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

  @Override
  public LiveData<ScrambleGroup> findByJid(String jid) {
    // LIMIT 1 keeps at most one row; with OR ABORT on jid at insert, at most one can match anyway.
    final String _sql = "SELECT * FROM ScrambleGroup WHERE jid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null jid binds NULL, which matches no row, so the LiveData then always holds null.
    if (jid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jid);
    }
    return new ComputableLiveData<ScrambleGroup>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ScrambleGroup compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleGroup") {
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
          final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfLastMessage = _cursor.getColumnIndexOrThrow("last_message");
          final int _cursorIndexOfMessageDate = _cursor.getColumnIndexOrThrow("message_date");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("unread_count");
          final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
          final ScrambleGroup _result;
          // moveToFirst is false when no group has this jid, and observers then receive null
          // rather than an empty group.
          if(_cursor.moveToFirst()) {
            _result = new ScrambleGroup();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpJid;
            _tmpJid = _cursor.getString(_cursorIndexOfJid);
            _result.setJid(_tmpJid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _result.setAvatarUrl(_tmpAvatarUrl);
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _result.setLastMessage(_tmpLastMessage);
            _result.setMessageDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfMessageDate)));
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _result.setSubject(_tmpSubject);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            _result.setUnreadCount(_tmpUnreadCount);
            _result.setCreatedDate(DateConverter.toDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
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
        // Gives the single-row query back only when this holder is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
