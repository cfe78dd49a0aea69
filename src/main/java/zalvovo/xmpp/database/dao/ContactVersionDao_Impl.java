/*
 * Implements ContactVersionDao on a RoomDatabase. The constructor builds three statement adapters
 * once, each binding a ContactVersion's id and version. Each write method runs its adapter inside
 * its own transaction. getAll wraps the select in a ComputableLiveData that registers a table
 * observer on the first compute and re-runs the query whenever the ContactVersion table is
 * invalidated.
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
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import zalvovo.xmpp.database.entities.ContactVersion;

public class ContactVersionDao_Impl implements ContactVersionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfContactVersion;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfContactVersion;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfContactVersion;

  public ContactVersionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactVersion = new EntityInsertionAdapter<ContactVersion>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL, so id 0 with version 5 binds (NULL, 5), while id 7
        // binds (7, 5). OR ABORT makes a conflicting row, such as a duplicate id, fail with an
        // exception.
        return "INSERT OR ABORT INTO `ContactVersion`(`id`,`version`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactVersion value) {
        // Bind indexes are 1-based and follow the placeholders left to right.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVersion());
      }
    };
    this.__deletionAdapterOfContactVersion = new EntityDeletionOrUpdateAdapter<ContactVersion>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContactVersion` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactVersion value) {
        // Only the id is used, so other fields are ignored and an unknown id deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfContactVersion = new EntityDeletionOrUpdateAdapter<ContactVersion>(__db) {
      @Override
      public String createQuery() {
        // The id is set to its own value, and the third binding feeds the WHERE clause. A row with
        // no match is simply left unchanged, without error.
        return "UPDATE OR ABORT `ContactVersion` SET `id` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactVersion value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final List<ContactVersion> contactVersions) {
    // If any insert aborts, the exception skips setTransactionSuccessful and endTransaction rolls
    // back the whole batch. For example, in a list of three where the second repeats an existing
    // id, none of the three are stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactVersion.insert(contactVersions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ContactVersion contactVersion) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfContactVersion.handle(contactVersion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ContactVersion contactVersion) {
    __db.beginTransaction();
    try {
      __updateAdapterOfContactVersion.handle(contactVersion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ContactVersion>> getAll() {
    final String _sql = "SELECT * FROM ContactVersion";
    // The statement has no arguments and is held for the life of the LiveData, then returned to
    // Room's pool in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ContactVersion>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ContactVersion> compute() {
        // The observer is created on the first compute only. It is added as a weak observer, so
        // this field's strong reference is what keeps it registered while the LiveData lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ContactVersion") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate makes ComputableLiveData call compute again, so active observers
              // receive the fresh list after any write to the table.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name, and getColumnIndexOrThrow throws
          // IllegalArgumentException if the table lacks one.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          // The list is presized from the row count, and an empty table yields an empty list
          // rather than null.
          final List<ContactVersion> _result = new ArrayList<ContactVersion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContactVersion _item;
            _item = new ContactVersion();
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _item.setVersion(_cursor.getLong(_cursorIndexOfVersion));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query only when this object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
