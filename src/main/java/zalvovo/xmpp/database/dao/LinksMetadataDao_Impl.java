/*
 * Stores, reads and removes LinksMetadata rows through a Room database, each row holding four
 * string columns: link, title, description and image. The constructor builds three statement
 * adapters once, and insert, delete and update each run their adapter inside a transaction.
 * findByLink runs its query on the calling thread and returns a single entity or null. getAll and
 * getFirstAsync return LiveData that runs its query in compute, registers a table observer on the
 * first run, and is invalidated whenever the LiveData is told the LinksMetadata table changed.
 * Every read copies the cursor columns onto a new LinksMetadata through its setters.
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

import zalvovo.xmpp.database.entities.LinksMetadata;

@SuppressWarnings("unchecked")
public class LinksMetadataDao_Impl implements LinksMetadataDao {
  /**
   * Every adapter, query and transaction in this class goes through this one database.
   */
  private final RoomDatabase __db;

  /**
   * Binds link, title, description and image to placeholders 1 to 4 in that order. Because the
   * statement is INSERT OR ABORT, a constraint violation makes the insert fail with an error
   * instead of replacing the existing row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLinksMetadata;

  /**
   * Matches rows by link alone, so the title, description and image of the entity passed in play
   * no part in a delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLinksMetadata;

  /**
   * Writes all four columns of the row whose link equals the entity's link.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLinksMetadata;

  public LinksMetadataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLinksMetadata = new EntityInsertionAdapter<LinksMetadata>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `LinksMetadata`(`link`,`title`,`description`,`image`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinksMetadata value) {
        // bindString cannot take null, so each null field is bound as SQL NULL instead. The same
        // pattern repeats for every column below.
        if (value.getLink() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLink());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
      }
    };
    this.__deletionAdapterOfLinksMetadata = new EntityDeletionOrUpdateAdapter<LinksMetadata>(__db) {
      @Override
      public String createQuery() {
        // If the link is null, `link = NULL` is never true in SQL, so the statement deletes no
        // row.
        return "DELETE FROM `LinksMetadata` WHERE `link` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinksMetadata value) {
        if (value.getLink() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLink());
        }
      }
    };
    this.__updateAdapterOfLinksMetadata = new EntityDeletionOrUpdateAdapter<LinksMetadata>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause uses the entity's own link, so this statement can only rewrite the
        // other three columns of a row that already has that link. For example, an entity with
        // link "a" updates the row whose link is "a", and sets its link to "a" again.
        return "UPDATE OR ABORT `LinksMetadata` SET `link` = ?,`title` = ?,`description` = ?,`image` = ? WHERE `link` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinksMetadata value) {
        if (value.getLink() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLink());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        // Placeholder 5 feeds the WHERE clause and repeats the value bound at 1. A null link
        // matches no row, so the update then does nothing.
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
      }
    };
  }

  @Override
  public void insert(LinksMetadata linksMetadata) {
    // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction in the
    // finally block rolls the insert back. delete and update follow the same order.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLinksMetadata.insert(linksMetadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(LinksMetadata linksMetadata) {
    __db.beginTransaction();
    try {
      // The count returned by handle is discarded, so deleting an entity that has no stored row
      // ends without an error.
      __deletionAdapterOfLinksMetadata.handle(linksMetadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LinksMetadata linksMetadata) {
    __db.beginTransaction();
    try {
      // As with delete, an entity whose link matches no row leaves the table unchanged and raises
      // no error.
      __updateAdapterOfLinksMetadata.handle(linksMetadata);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<LinksMetadata>> getAll() {
    final String _sql = "SELECT * FROM LinksMetadata";
    // The statement is acquired once and reused on every recompute. It is released only in
    // finalize, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<LinksMetadata>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LinksMetadata> compute() {
        // The observer is created and registered on the first compute only. The tracker holds it
        // weakly, so the _observer field is the reference that keeps it alive while this LiveData
        // exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("LinksMetadata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale so that compute runs the query again and publishes a
              // fresh list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if the SELECT * result lacks a column, so a table without
          // one of these four columns fails here rather than yielding partial rows.
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          // The list is sized from the row count. An empty table yields an empty list, never null.
          final List<LinksMetadata> _result = new ArrayList<LinksMetadata>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LinksMetadata _item;
            _item = new LinksMetadata();
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _item.setLink(_tmpLink);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each compute, but _statement stays open for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once this LiveData is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LinksMetadata findByLink(String link) {
    final String _sql = "SELECT * FROM LinksMetadata WHERE link=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null link is bound as NULL, and `link = NULL` matches nothing, so findByLink(null) returns
    // null.
    if (link == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, link);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final LinksMetadata _result;
      // moveToFirst is false when the query finds no row, which is the only path that returns
      // null.
      if(_cursor.moveToFirst()) {
        _result = new LinksMetadata();
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _result.setLink(_tmpLink);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        _result.setImage(_tmpImage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement serves a single call here, so it is released right after the cursor is
      // closed.
      _statement.release();
    }
  }

  @Override
  public LiveData<LinksMetadata> getFirstAsync() {
    // There is no ORDER BY, so which row counts as first is left to SQLite.
    final String _sql = "SELECT * FROM LinksMetadata LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<LinksMetadata>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected LinksMetadata compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("LinksMetadata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          final LinksMetadata _result;
          if(_cursor.moveToFirst()) {
            _result = new LinksMetadata();
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _result.setLink(_tmpLink);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _result.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
          } else {
            // With an empty table, the LiveData publishes null rather than an entity.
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
}
