/*
 * Implements ScrambleGroupMemberDao over a RoomDatabase, storing ScrambleGroupMember rows (id,
 * group_jid, member_jid, member_type) and joining them with ScrambleContact for display. Writes go
 * through insertion, deletion and update adapters or shared prepared statements, each run in its
 * own transaction that commits only if setTransactionSuccessful is reached. Reads either query
 * once on the calling thread and release their pooled statement at once, or return LiveData from a
 * ComputableLiveData. That LiveData registers an InvalidationTracker observer on its first compute
 * and reruns the same bound query whenever a watched table changes. All methods share the one
 * database handle and the adapters built once in the constructor.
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

import zalvovo.xmpp.database.entities.GroupCompositeContact;
import zalvovo.xmpp.database.entities.ScrambleGroupMember;

@SuppressWarnings("unchecked")
public class ScrambleGroupMemberDao_Impl implements ScrambleGroupMemberDao {
    /**
     * Database that every adapter, shared statement and query runs against; transactions and the
     * invalidation tracker used by the LiveData readers both come from it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfScrambleGroupMember;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfScrambleGroupMember;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfScrambleGroupMember;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;

    /**
     * Builds every adapter and shared statement up front; each supplies only SQL text and binding,
     * and the database compiles the statement when it is first used.
     */
    public ScrambleGroupMemberDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScrambleGroupMember = new EntityInsertionAdapter<ScrambleGroupMember>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid: a
                // member with id 0 becomes a new row, while one with id 5 overwrites whatever row
                // already has id 5 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `ScrambleGroupMember`(`id`,`group_jid`,`member_jid`,`member_type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleGroupMember value) {
                // Binding order must follow the column list above: 1 id, 2 group_jid, 3
                // member_jid, 4 member_type, with null strings bound explicitly as NULL.
                stmt.bindLong(1, value.getId());
                if (value.getGroupJid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupJid());
                }
                if (value.getMemberJid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMemberJid());
                }
                stmt.bindLong(4, value.getMemberType());
            }
        };
        this.__deletionAdapterOfScrambleGroupMember = new EntityDeletionOrUpdateAdapter<ScrambleGroupMember>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so only the entity's id matters; its other fields
                // are ignored.
                return "DELETE FROM `ScrambleGroupMember` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleGroupMember value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfScrambleGroupMember = new EntityDeletionOrUpdateAdapter<ScrambleGroupMember>(__db) {
            @Override
            public String createQuery() {
                // The id is bound twice, as the new value (slot 1) and as the WHERE key (slot 5),
                // so the row is found by its id and keeps that id; OR REPLACE settles a uniqueness
                // clash by removing the other conflicting row.
                return "UPDATE OR REPLACE `ScrambleGroupMember` SET `id` = ?,`group_jid` = ?,`member_jid` = ?,`member_type` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScrambleGroupMember value) {
                stmt.bindLong(1, value.getId());
                if (value.getGroupJid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupJid());
                }
                if (value.getMemberJid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getMemberJid());
                }
                stmt.bindLong(4, value.getMemberType());
                stmt.bindLong(5, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM scrambleGroupMember";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is bound on each call in deleteByGroupId before the
                // statement runs.
                final String _query = "DELETE FROM ScrambleGroupMember WHERE group_jid = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(ScrambleGroupMember contact) {
        // Begin, mark successful, end: if the adapter throws, setTransactionSuccessful is skipped
        // and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfScrambleGroupMember.insert(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<ScrambleGroupMember> contact) {
        __db.beginTransaction();
        try {
            // The adapter binds and runs its compiled statement once per element inside this one
            // transaction, so the whole list commits or rolls back together; an empty list commits
            // nothing.
            __insertionAdapterOfScrambleGroupMember.insert(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(ScrambleGroupMember contact) {
        __db.beginTransaction();
        try {
            // handle() binds the member's id and runs the DELETE; an id that matches no row
            // changes nothing.
            __deletionAdapterOfScrambleGroupMember.handle(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(ScrambleGroupMember contact) {
        __db.beginTransaction();
        try {
            // The row is located by the member's current id, so updating a member that was never
            // stored touches no row.
            __updateAdapterOfScrambleGroupMember.handle(contact);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released only in finally
        // after endTransaction, so it goes back for reuse even when the delete throws.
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
     * Returns the number of deleted rows. A null groupjId binds NULL, and group_jid = NULL is
     * never true in SQL, so it deletes nothing and returns 0.
     */
    @Override
    public int deleteByGroupId(String groupjId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroupId.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (groupjId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, groupjId);
            }
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByGroupId.release(_stmt);
        }
    }

    @Override
    public LiveData<List<ScrambleGroupMember>> getAll() {
        final String _sql = "SELECT * FROM ScrambleGroupMember";
        // Taken from Room's query pool with no arguments and kept for the whole life of the
        // LiveData, because every recompute runs this same statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<ScrambleGroupMember>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMember> compute() {
                // Registered on the first compute and only once; the field keeps a strong
                // reference because the tracker holds observers weakly, so the observer lives as
                // long as this LiveData object.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMember") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to ScrambleGroupMember marks the data stale, which makes
                            // compute run again and post a fresh list.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up once per query rather than per row;
                    // getColumnIndexOrThrow fails at once if the result lacks a column.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfGroupJid = _cursor.getColumnIndexOrThrow("group_jid");
                    final int _cursorIndexOfMemberJid = _cursor.getColumnIndexOrThrow("member_jid");
                    final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
                    // Presized to the row count so the list never has to grow while rows are
                    // copied in.
                    final List<ScrambleGroupMember> _result = new ArrayList<ScrambleGroupMember>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ScrambleGroupMember _item;
                        _item = new ScrambleGroupMember();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpGroupJid;
                        _tmpGroupJid = _cursor.getString(_cursorIndexOfGroupJid);
                        _item.setGroupJid(_tmpGroupJid);
                        final String _tmpMemberJid;
                        _tmpMemberJid = _cursor.getString(_cursorIndexOfMemberJid);
                        _item.setMemberJid(_tmpMemberJid);
                        final int _tmpMemberType;
                        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
                        _item.setMemberType(_tmpMemberType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query can't be released after one compute since later recomputes
                // still need it, so it goes back to the pool only when this object is finalized.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<ScrambleGroupMember> findByGroupAndMemberJid(String groupJid,
            String memberId) {
        // LIMIT 1 keeps at most one row; with no ORDER BY, which row comes back when several share
        // the pair is not fixed.
        final String _sql = "SELECT * FROM ScrambleGroupMember WHERE group_jid = ? AND member_jid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Arguments are bound once here, before the LiveData exists, so every recompute looks up
        // the same pair; a null argument never matches, since group_jid = NULL is not true.
        if (groupJid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupJid);
        }
        _argIndex = 2;
        if (memberId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, memberId);
        }
        return new ComputableLiveData<ScrambleGroupMember>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected ScrambleGroupMember compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMember") {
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
                    final int _cursorIndexOfGroupJid = _cursor.getColumnIndexOrThrow("group_jid");
                    final int _cursorIndexOfMemberJid = _cursor.getColumnIndexOrThrow("member_jid");
                    final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
                    final ScrambleGroupMember _result;
                    // No matching row posts null to observers instead of throwing, so callers must
                    // handle a missing member.
                    if(_cursor.moveToFirst()) {
                        _result = new ScrambleGroupMember();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpGroupJid;
                        _tmpGroupJid = _cursor.getString(_cursorIndexOfGroupJid);
                        _result.setGroupJid(_tmpGroupJid);
                        final String _tmpMemberJid;
                        _tmpMemberJid = _cursor.getString(_cursorIndexOfMemberJid);
                        _result.setMemberJid(_tmpMemberJid);
                        final int _tmpMemberType;
                        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
                        _result.setMemberType(_tmpMemberType);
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

  @Override
  public ScrambleGroupMember findByGroupAndMemberJidSync(String groupJid, String memberId) {
    final String _sql = "SELECT * FROM ScrambleGroupMember WHERE group_jid = ? AND member_jid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (groupJid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupJid);
    }
    _argIndex = 2;
    if (memberId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, memberId);
    }
    // Runs on the calling thread and returns at once; the statement is released in finally with
    // the cursor because it is used only for this one query.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGroupJid = _cursor.getColumnIndexOrThrow("group_jid");
      final int _cursorIndexOfMemberJid = _cursor.getColumnIndexOrThrow("member_jid");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
      final ScrambleGroupMember _result;
      if(_cursor.moveToFirst()) {
        _result = new ScrambleGroupMember();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpGroupJid;
        _tmpGroupJid = _cursor.getString(_cursorIndexOfGroupJid);
        _result.setGroupJid(_tmpGroupJid);
        final String _tmpMemberJid;
        _tmpMemberJid = _cursor.getString(_cursorIndexOfMemberJid);
        _result.setMemberJid(_tmpMemberJid);
        final int _tmpMemberType;
        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMemberType(_tmpMemberType);
      } else {
        // An unmatched pair returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
    public LiveData<List<ScrambleGroupMember>> findByGroupJid(String groupJId) {
        // Returns every member of the given group and recomputes on each ScrambleGroupMember
        // change; a group with no rows yields an empty list, not null.
        final String _sql = "SELECT * FROM ScrambleGroupMember WHERE group_jid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupJId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupJId);
        }
        return new ComputableLiveData<List<ScrambleGroupMember>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<ScrambleGroupMember> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMember") {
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
                    final int _cursorIndexOfGroupJid = _cursor.getColumnIndexOrThrow("group_jid");
                    final int _cursorIndexOfMemberJid = _cursor.getColumnIndexOrThrow("member_jid");
                    final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
                    final List<ScrambleGroupMember> _result = new ArrayList<ScrambleGroupMember>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final ScrambleGroupMember _item;
                        _item = new ScrambleGroupMember();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpGroupJid;
                        _tmpGroupJid = _cursor.getString(_cursorIndexOfGroupJid);
                        _item.setGroupJid(_tmpGroupJid);
                        final String _tmpMemberJid;
                        _tmpMemberJid = _cursor.getString(_cursorIndexOfMemberJid);
                        _item.setMemberJid(_tmpMemberJid);
                        final int _tmpMemberType;
                        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
                        _item.setMemberType(_tmpMemberType);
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

    @Override
    public List<ScrambleGroupMember> findByGroupJidSync(String groupJid) {
        // Same query as findByGroupJid but read once on the calling thread: three matching rows
        // give a list of three members, and no rows give an empty list.
        final String _sql = "SELECT * FROM ScrambleGroupMember WHERE group_jid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupJid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupJid);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfGroupJid = _cursor.getColumnIndexOrThrow("group_jid");
            final int _cursorIndexOfMemberJid = _cursor.getColumnIndexOrThrow("member_jid");
            final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
            final List<ScrambleGroupMember> _result = new ArrayList<ScrambleGroupMember>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ScrambleGroupMember _item;
                _item = new ScrambleGroupMember();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpGroupJid;
                _tmpGroupJid = _cursor.getString(_cursorIndexOfGroupJid);
                _item.setGroupJid(_tmpGroupJid);
                final String _tmpMemberJid;
                _tmpMemberJid = _cursor.getString(_cursorIndexOfMemberJid);
                _item.setMemberJid(_tmpMemberJid);
                final int _tmpMemberType;
                _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
                _item.setMemberType(_tmpMemberType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<GroupCompositeContact>> findGroupMemberCompositeContacts(
            String groupJid) {
        // The LEFT JOIN keeps every member even without a contact: a member_jid of abc@localhost
        // pairs with the contact whose u_id is abc, and a member with no such contact still
        // appears with name, phoneNumber, avatarUrl and nickname null. Column aliases match the
        // names read from the cursor below.
        final String _sql = "SELECT ScrambleGroupMember.member_jid as jid, ScrambleGroupMember.member_type as memberType, ScrambleContact.name as name, ScrambleContact.phone_number as phoneNumber, ScrambleContact.avatar_url as avatarUrl, ScrambleContact.nick_name as nickname FROM ScrambleGroupMember LEFT JOIN ScrambleContact ON ScrambleGroupMember.member_jid = ScrambleContact.u_id || \"@localhost\" WHERE ScrambleGroupMember.group_jid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupJid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupJid);
        }
        return new ComputableLiveData<List<GroupCompositeContact>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<GroupCompositeContact> compute() {
                if (_observer == null) {
                    // Watches both joined tables, so an edit to a contact's name or avatar also
                    // recomputes the list, not only membership changes.
                    _observer = new InvalidationTracker.Observer("ScrambleGroupMember","ScrambleContact") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Only the four ScrambleContact fields can come back null because of the join;
                    // jid and memberType are read from the member row itself.
                    final int _cursorIndexOfJid = _cursor.getColumnIndexOrThrow("jid");
                    final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("memberType");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
                    final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatarUrl");
                    final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
                    final List<GroupCompositeContact> _result = new ArrayList<GroupCompositeContact>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final GroupCompositeContact _item;
                        _item = new GroupCompositeContact();
                        final String _tmpJid;
                        _tmpJid = _cursor.getString(_cursorIndexOfJid);
                        _item.setJid(_tmpJid);
                        final int _tmpMemberType;
                        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
                        _item.setMemberType(_tmpMemberType);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpPhoneNumber;
                        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
                        _item.setPhoneNumber(_tmpPhoneNumber);
                        final String _tmpAvatarUrl;
                        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        _item.setAvatarUrl(_tmpAvatarUrl);
                        final String _tmpNickname;
                        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                        _item.setNickname(_tmpNickname);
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
}
