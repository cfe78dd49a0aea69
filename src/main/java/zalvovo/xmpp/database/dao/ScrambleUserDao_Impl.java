/*
 * Maps ScrambleUser objects to and from rows of a five-column SQLite table through Room's
 * statement and query helpers. Whole-object writes go through three adapters built once in the
 * constructor. Single-column updates and the clear-all run SharedSQLiteStatements that are
 * acquired, bound, executed and released around a transaction. Reads either query once and return,
 * or wrap the query in a ComputableLiveData that registers a table observer on its first compute
 * and reruns the query whenever the ScrambleUser table changes. All paths share the one
 * RoomDatabase passed to the constructor.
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
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zalvovo.xmpp.database.entities.ScrambleUser;

/**
 * Room DAO implementation for the ScrambleUser table, keyed by u_id. Every write runs in its own
 * transaction. The update statements take the uid first, as the interface and its callers do.
 */
@SuppressWarnings("unchecked")
public class ScrambleUserDao_Impl implements ScrambleUserDao {
  /**
   * Shared by every adapter, statement and query below; all transactions and invalidation
   * observers go through this one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfScrambleUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScrambleUser;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfScrambleUser;

  /**
   * Each SharedSQLiteStatement reuses a compiled statement across calls; every acquire needs a
   * matching release, which the update methods do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAvatarUrl;

  private final SharedSQLiteStatement __preparedStmtOfUpdateEmail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ScrambleUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScrambleUser = new EntityInsertionAdapter<ScrambleUser>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting a user whose u_id already exists deletes the old row
        // and writes the new one, so insert also serves as an upsert; the five placeholders are
        // bound in column order by bind below.
        return "INSERT OR REPLACE INTO `ScrambleUser`(`u_id`,`name`,`phone_number`,`fb_token`,`avatar_url`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleUser value) {
        // Each nullable getter is sent to bindNull, since bindString rejects null; a user with no
        // avatar stores SQL NULL in avatar_url.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        if (value.getFbToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFbToken());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatarUrl());
        }
      }
    };
    this.__deletionAdapterOfScrambleUser = new EntityDeletionOrUpdateAdapter<ScrambleUser>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the object's other fields play no part in which row is
        // removed.
        return "DELETE FROM `ScrambleUser` WHERE `u_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleUser value) {
        // A null uid binds NULL, and u_id = NULL is never true in SQL, so the delete then removes
        // nothing.
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
      }
    };
    this.__updateAdapterOfScrambleUser = new EntityDeletionOrUpdateAdapter<ScrambleUser>(__db) {
      @Override
      public String createQuery() {
        // Position 6 is the WHERE key, bound from the same uid as position 1.
        return "UPDATE OR REPLACE `ScrambleUser` SET `u_id` = ?,`name` = ?,`phone_number` = ?,`fb_token` = ?,`avatar_url` = ? WHERE `u_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScrambleUser value) {
        if (value.getUid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUid());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
        if (value.getFbToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFbToken());
        }
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatarUrl());
        }
        // Binding the key again for the WHERE clause means update never moves a row to a new u_id:
        // it can only rewrite the row whose key equals the object's uid. A null uid matches no
        // row.
        if (value.getUid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUid());
        }
      }
    };
    this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new name and parameter 2 the key, matching the bind order in
        // updateName.
        final String _query = "UPDATE ScrambleUser SET name = ? WHERE u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAvatarUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ScrambleUser SET avatar_url = ? WHERE u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateEmail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The email is kept in the phone_number column.
        final String _query = "UPDATE ScrambleUser SET phone_number = ? WHERE u_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row is removed, and observers of the table are notified once
        // the transaction ends.
        final String _query = "DELETE FROM ScrambleUser";
        return _query;
      }
    };
  }

  @Override
  public void insert(ScrambleUser user) {
    // The transaction commits only if setTransactionSuccessful is reached; if the adapter throws,
    // endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfScrambleUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ScrambleUser user) {
    __db.beginTransaction();
    try {
      // handle binds the key and runs the DELETE; a user not in the table leaves it unchanged.
      __deletionAdapterOfScrambleUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ScrambleUser user) {
    __db.beginTransaction();
    try {
      // Every column is overwritten from the object, so fields left null on it become NULL in the
      // row; the single-column updates change one field without touching the rest.
      __updateAdapterOfScrambleUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateName(String uid, String name) {
    // The statement is acquired before the transaction begins and released only after it ends, so
    // it is not handed to another caller while still bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
    __db.beginTransaction();
    try {
      // SQL argument order is value then key, the reverse of the method's parameters. Example:
      // updateName("u1", "Ann") binds "Ann" at 1 and "u1" at 2.
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _argIndex = 2;
      if (uid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uid);
      }
      // The affected-row count is not read, so a uid with no row, or a null uid, changes nothing
      // and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateName.release(_stmt);
    }
  }

  @Override
  public void updateAvatarUrl(String uid, String avatarUrl) {
    // Same acquire, bind value then key, execute, release sequence as updateName, applied to
    // avatar_url.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAvatarUrl.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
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

  @Override
  public void updateEmail(String uid, String email) {
    // Follows updateName's sequence; the value lands in phone_number, so the read methods return
    // it through getPhoneNumber.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEmail.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (email == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, email);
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
      __preparedStmtOfUpdateEmail.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Nothing is bound, but the shared statement is still released after the transaction so later
    // calls can reuse it.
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
  public LiveData<List<ScrambleUser>> getAll() {
    final String _sql = "SELECT * FROM ScrambleUser";
    // The pooled query is held for the life of the LiveData, because compute reruns it on every
    // invalidation; it goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ScrambleUser>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ScrambleUser> compute() {
        // The observer is created on the first compute and kept in a field, since the tracker
        // holds it only weakly; without the field it could be collected and updates would stop.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleUser") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate marks the LiveData stale so compute runs again, for any change to the
              // table, not only to rows in this result.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per query rather than per row;
          // getColumnIndexOrThrow throws if a column is absent from the result.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfFbToken = _cursor.getColumnIndexOrThrow("fb_token");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          // Sized from the row count; an empty table gives an empty list, never null.
          final List<ScrambleUser> _result = new ArrayList<ScrambleUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ScrambleUser _item;
            _item = new ScrambleUser();
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpFbToken;
            _tmpFbToken = _cursor.getString(_cursorIndexOfFbToken);
            _item.setFbToken(_tmpFbToken);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.setAvatarUrl(_tmpAvatarUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every compute, while the statement is kept for the next
          // one.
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
  public ScrambleUser getFirstSync() {
    // Without ORDER BY, which row LIMIT 1 picks is left to SQLite, so with several users the
    // result follows storage order.
    final String _sql = "SELECT * FROM ScrambleUser LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
      final int _cursorIndexOfFbToken = _cursor.getColumnIndexOrThrow("fb_token");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final ScrambleUser _result;
      // moveToFirst is false on an empty table, which yields null rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new ScrambleUser();
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.setPhoneNumber(_tmpPhoneNumber);
        final String _tmpFbToken;
        _tmpFbToken = _cursor.getString(_cursorIndexOfFbToken);
        _result.setFbToken(_tmpFbToken);
        final String _tmpAvatarUrl;
        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _result.setAvatarUrl(_tmpAvatarUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, the statement is released here at once, since it serves only
      // this one call.
      _statement.release();
    }
  }

  @Override
  public LiveData<ScrambleUser> getFirstAsync() {
    final String _sql = "SELECT * FROM ScrambleUser LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<ScrambleUser>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected ScrambleUser compute() {
        // Same lazy weak-observer setup as getAll, so this single-user LiveData also refreshes on
        // any ScrambleUser change.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ScrambleUser") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("u_id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phone_number");
          final int _cursorIndexOfFbToken = _cursor.getColumnIndexOrThrow("fb_token");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final ScrambleUser _result;
          if(_cursor.moveToFirst()) {
            _result = new ScrambleUser();
            final String _tmpUid;
            _tmpUid = _cursor.getString(_cursorIndexOfUid);
            _result.setUid(_tmpUid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _result.setPhoneNumber(_tmpPhoneNumber);
            final String _tmpFbToken;
            _tmpFbToken = _cursor.getString(_cursorIndexOfFbToken);
            _result.setFbToken(_tmpFbToken);
            final String _tmpAvatarUrl;
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _result.setAvatarUrl(_tmpAvatarUrl);
          } else {
            // An emptied table, for example after deleteAll, makes compute return null, which
            // observers then receive.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this wrapper is garbage-collected, because each
        // recompute reuses it.
        _statement.release();
      }
    }.getLiveData();
  }
}
