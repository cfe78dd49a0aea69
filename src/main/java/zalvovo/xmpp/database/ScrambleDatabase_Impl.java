/*
 * Describes the SQLite schema for nine messaging tables and hands out DAO objects bound to this
 * database. createOpenHelper wraps a RoomOpenHelper delegate. The delegate creates the tables on a
 * fresh file and drops them for a destructive migration. After a migration it checks each table's
 * shape, and it turns on foreign keys each time a connection opens. The schema version and the
 * identity hash written into room_master_table are what the helper compares on open to decide
 * whether the stored file matches this schema. createInvalidationTracker and clearAllTables work
 * over the same nine table names, and each DAO getter creates its DAO lazily with this instance as
 * owner.
 */
package zalvovo.xmpp.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import zalvovo.xmpp.database.dao.ContactVersionDao;
import zalvovo.xmpp.database.dao.ContactVersionDao_Impl;
import zalvovo.xmpp.database.dao.LinksMetadataDao;
import zalvovo.xmpp.database.dao.LinksMetadataDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleContactDao;
import zalvovo.xmpp.database.dao.ScrambleContactDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleGroupDao;
import zalvovo.xmpp.database.dao.ScrambleGroupDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleGroupMemberDao;
import zalvovo.xmpp.database.dao.ScrambleGroupMemberDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageDao;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageStatusDao;
import zalvovo.xmpp.database.dao.ScrambleGroupMessageStatusDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleMessageDao;
import zalvovo.xmpp.database.dao.ScrambleMessageDao_Impl;
import zalvovo.xmpp.database.dao.ScrambleUserDao;
import zalvovo.xmpp.database.dao.ScrambleUserDao_Impl;

/**
 * Concrete subclass of ScrambleDatabase. The abstract DAO accessors and the open helper, tracker
 * and clear hooks that Room's base class calls are implemented here. Any change to a table must be
 * made in three matching places: createAllTables, validateMigration and the name lists in the
 * tracker and clear methods.
 */
public class ScrambleDatabase_Impl extends ScrambleDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter. volatile lets the
   * unsynchronized fast-path read in the getter see a DAO fully constructed by another thread,
   * instead of a partly built object.
   */
  private volatile ScrambleContactDao _scrambleContactDao;

  private volatile ScrambleGroupDao _scrambleGroupDao;

  private volatile ScrambleGroupMemberDao _scrambleGroupMemberDao;

  private volatile ScrambleGroupMessageDao _scrambleGroupMessageDao;

  private volatile ScrambleMessageDao _scrambleMessageDao;

  private volatile ScrambleUserDao _scrambleUserDao;

  private volatile ScrambleGroupMessageStatusDao _scrambleGroupMessageStatusDao;

  private volatile ContactVersionDao _contactVersionDao;

  private volatile LinksMetadataDao _linksMetadataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the Delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to choose between create, migrate or plain open. The two hash
    // strings passed after the delegate are the identity hashes it checks against
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each NOT NULL column rejects an insert that leaves it null. AUTOINCREMENT makes SQLite
        // hand out ids larger than any id ever used in this table, so ids of deleted contacts are
        // not reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleContact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` INTEGER NOT NULL, `contact_version` TEXT, `name` TEXT, `account_name` TEXT, `phone_number` TEXT, `is_scramble_user` INTEGER NOT NULL, `u_id` TEXT, `avatar_url` TEXT, `last_message` TEXT, `message_date` INTEGER, `nick_name` TEXT, `unread_count` INTEGER NOT NULL, `blocked` INTEGER NOT NULL)");
        // Unique index on u_id. Inserting a second row with the same non-null u_id fails with a
        // constraint error, while several rows with a null u_id are still allowed, since SQLite
        // treats nulls as distinct. validateMigration expects this exact index name.
        _db.execSQL("CREATE UNIQUE INDEX `index_ScrambleContact_uid` ON `ScrambleContact` (`u_id`)");
        // The plain indexes on phone_number, name and message_date let lookups and sorting on
        // those columns avoid a full table scan. They are not unique, so duplicate phone numbers
        // or names are accepted.
        _db.execSQL("CREATE  INDEX `index_ScrambleContact_phone_number` ON `ScrambleContact` (`phone_number`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleContact_name` ON `ScrambleContact` (`name`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleContact_message_date` ON `ScrambleContact` (`message_date`)");
        // Group rows are keyed by an autoincrement id. The jid column gets its own unique index on
        // the next line, so two groups cannot share a non-null jid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jid` TEXT, `name` TEXT, `avatar_url` TEXT, `last_message` TEXT, `message_date` INTEGER, `subject` TEXT, `unread_count` INTEGER NOT NULL, `created_date` INTEGER)");
        _db.execSQL("CREATE UNIQUE INDEX `index_ScrambleGroup_jid` ON `ScrambleGroup` (`jid`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroup_message_date` ON `ScrambleGroup` (`message_date`)");
        // Members reference their group only by the group_jid text. With no foreign key, deleting
        // a ScrambleGroup row leaves its member rows in place. The index on group_jid serves
        // per-group member lookups.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleGroupMember` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group_jid` TEXT, `member_jid` TEXT, `member_type` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroupMember_group_jid` ON `ScrambleGroupMember` (`group_jid`)");
        // message_id is the text primary key and is NOT NULL, so inserting a second message with
        // the same id conflicts. Unlike ScrambleMessage, replied_stanza_id here has no foreign
        // key, so it may hold any value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleGroupMessage` (`message_id` TEXT NOT NULL, `message_body` TEXT, `message_from_group` TEXT, `message_from_user` TEXT, `message_to` TEXT, `media_path` TEXT, `delivered` INTEGER NOT NULL, `is_media` INTEGER NOT NULL, `is_mine` INTEGER NOT NULL, `message_date` INTEGER, `tracking_id` TEXT, `scramble_message_type` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `media_thumb_path` TEXT, `media_local_path` TEXT, `media_local_thumb_path` TEXT, `media_file_size` TEXT, `media_doc_type` TEXT, `media_status` INTEGER NOT NULL, `lat` TEXT, `lng` TEXT, `loc_address` TEXT, `contact_name` TEXT, `contact_phone` TEXT, `replied_stanza_id` TEXT, PRIMARY KEY(`message_id`))");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroupMessage_message_from_group` ON `ScrambleGroupMessage` (`message_from_group`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroupMessage_message_from_user` ON `ScrambleGroupMessage` (`message_from_user`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroupMessage_message_date` ON `ScrambleGroupMessage` (`message_date`)");
        // This index sits on ScrambleGroupMessage even though its name starts with
        // ScrambleMessage. validateMigration lists it under the same name for this table, so
        // renaming it in one place requires renaming it in the other.
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_delivered` ON `ScrambleGroupMessage` (`delivered`)");
        // replied_stanza_id is a self-reference to another ScrambleMessage row. With foreign keys
        // on, inserting a reply whose replied_stanza_id names a message that does not exist fails.
        // If message B has replied_stanza_id "A", deleting A sets B's replied_stanza_id to null
        // rather than deleting B. Changing A's message_id is checked but not cascaded (NO ACTION).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleMessage` (`message_id` TEXT NOT NULL, `message_body` TEXT, `message_from` TEXT, `message_to` TEXT, `media_path` TEXT, `is_delivered` INTEGER NOT NULL, `is_media` INTEGER NOT NULL, `is_mine` INTEGER NOT NULL, `message_date` INTEGER, `tracking_Id` TEXT, `scramble_message_type` INTEGER NOT NULL, `media_type` INTEGER NOT NULL, `media_thumb_path` TEXT, `media_local_path` TEXT, `media_local_thumb_path` TEXT, `media_file_size` TEXT, `media_doc_type` TEXT, `media_status` INTEGER NOT NULL, `lat` TEXT, `lng` TEXT, `loc_address` TEXT, `contact_name` TEXT, `contact_phone` TEXT, `replied_stanza_id` TEXT, PRIMARY KEY(`message_id`), FOREIGN KEY(`replied_stanza_id`) REFERENCES `ScrambleMessage`(`message_id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_message_from` ON `ScrambleMessage` (`message_from`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_message_to` ON `ScrambleMessage` (`message_to`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_message_date` ON `ScrambleMessage` (`message_date`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_is_delivered` ON `ScrambleMessage` (`is_delivered`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_media_status` ON `ScrambleMessage` (`media_status`)");
        // Indexing the foreign key column lets SQLite find the replies that point at a deleted
        // message without scanning the whole table while it applies the SET NULL action.
        _db.execSQL("CREATE  INDEX `index_ScrambleMessage_replied_stanza_id` ON `ScrambleMessage` (`replied_stanza_id`)");
        // Users are keyed by the text u_id, which must be non-null. Saving a second user with the
        // same u_id conflicts on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleUser` (`u_id` TEXT NOT NULL, `name` TEXT, `phone_number` TEXT, `fb_token` TEXT, `avatar_url` TEXT, PRIMARY KEY(`u_id`))");
        // A single composite index over all five columns, in this order. validateMigration
        // compares the column list and its order, so both places must change together.
        _db.execSQL("CREATE  INDEX `index_ScrambleUser_u_id_name_phone_number_fb_token_avatar_url` ON `ScrambleUser` (`u_id`, `name`, `phone_number`, `fb_token`, `avatar_url`)");
        // Status rows are keyed by an autoincrement id only, so the schema itself does not stop
        // two rows with the same message_id and message_to_jid. The indexes on message_id and
        // delivered speed up filtering by message and by delivery state.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ScrambleGroupMessageStatus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` TEXT, `group_jid` TEXT, `message_to_jid` TEXT, `delivered` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroupMessageStatus_message_id` ON `ScrambleGroupMessageStatus` (`message_id`)");
        _db.execSQL("CREATE  INDEX `index_ScrambleGroupMessageStatus_delivered` ON `ScrambleGroupMessageStatus` (`delivered`)");
        // The composite index covers id, which is already the rowid key, plus version.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContactVersion` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_ContactVersion_id_version` ON `ContactVersion` (`id`, `version`)");
        // Each link text is stored at most once, as the primary key. Saving metadata for a link
        // that is already stored conflicts unless the DAO's insert resolves it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LinksMetadata` (`link` TEXT NOT NULL, `title` TEXT, `description` TEXT, `image` TEXT, PRIMARY KEY(`link`))");
        _db.execSQL("CREATE  INDEX `index_LinksMetadata_link_title_description_image` ON `LinksMetadata` (`link`, `title`, `description`, `image`)");
        // room_master_table holds one row whose identity_hash Room reads back on each open. The
        // stored hash must equal the first hash argument given to RoomOpenHelper, or the open is
        // treated as a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row in the master table,
        // overwriting any earlier hash rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4d93548e284df2256323f42f525b1096\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called when no migration path exists and destructive fallback is allowed, before
        // createAllTables rebuilds everything. Dropping a table also drops its indexes, which is
        // why the CREATE INDEX statements above need no IF NOT EXISTS. room_master_table is not
        // dropped here; its row is overwritten when the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleContact`");
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleGroupMember`");
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleGroupMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleUser`");
        _db.execSQL("DROP TABLE IF EXISTS `ScrambleGroupMessageStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `ContactVersion`");
        _db.execSQL("DROP TABLE IF EXISTS `LinksMetadata`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added. Each callback's onCreate runs in registration order, once per newly created
        // file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first so the base class's transaction and query helpers, which
        // the callbacks below may use, have a database to work on.
        mDatabase = _db;
        // SQLite starts each connection with foreign key enforcement off. It must be switched on
        // at every open, or the ON DELETE SET NULL rule on ScrambleMessage would silently not
        // apply.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker sets up its change-tracking state on this connection. It must
        // run before the callbacks so that writes made in them are already observed.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, after foreign keys and tracking are in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations. For each table it builds the expected TableInfo, reads the real
        // one from the file and throws IllegalStateException on the first difference, which aborts
        // opening the database. A Column takes name, type affinity, NOT NULL and primary key
        // position: ("id", "INTEGER", true, 1) means a non-null id that is the first key column,
        // and 0 means the column is not in the key. The map capacity 14 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsScrambleContact = new HashMap<String, TableInfo.Column>(14);
        _columnsScrambleContact.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScrambleContact.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 0));
        _columnsScrambleContact.put("contact_version", new TableInfo.Column("contact_version", "TEXT", false, 0));
        _columnsScrambleContact.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsScrambleContact.put("account_name", new TableInfo.Column("account_name", "TEXT", false, 0));
        _columnsScrambleContact.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0));
        _columnsScrambleContact.put("is_scramble_user", new TableInfo.Column("is_scramble_user", "INTEGER", true, 0));
        _columnsScrambleContact.put("u_id", new TableInfo.Column("u_id", "TEXT", false, 0));
        _columnsScrambleContact.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        _columnsScrambleContact.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0));
        _columnsScrambleContact.put("message_date", new TableInfo.Column("message_date", "INTEGER", false, 0));
        _columnsScrambleContact.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsScrambleContact.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0));
        _columnsScrambleContact.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0));
        // An empty set means the check requires ScrambleContact to have no foreign keys. A
        // migration that adds one here would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrambleContact = new HashSet<TableInfo.Index>(4);
        _indicesScrambleContact.add(new TableInfo.Index("index_ScrambleContact_uid", true, Arrays.asList("u_id")));
        _indicesScrambleContact.add(new TableInfo.Index("index_ScrambleContact_phone_number", false, Arrays.asList("phone_number")));
        _indicesScrambleContact.add(new TableInfo.Index("index_ScrambleContact_name", false, Arrays.asList("name")));
        _indicesScrambleContact.add(new TableInfo.Index("index_ScrambleContact_message_date", false, Arrays.asList("message_date")));
        final TableInfo _infoScrambleContact = new TableInfo("ScrambleContact", _columnsScrambleContact, _foreignKeysScrambleContact, _indicesScrambleContact);
        // TableInfo.read inspects the live table. If a migration forgot to create the table, the
        // read finds no columns, the comparison fails and the exception prints the expected and
        // found shapes side by side.
        final TableInfo _existingScrambleContact = TableInfo.read(_db, "ScrambleContact");
        if (! _infoScrambleContact.equals(_existingScrambleContact)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleContact(zalvovo.xmpp.database.entities.ScrambleContact).\n"
                  + " Expected:\n" + _infoScrambleContact + "\n"
                  + " Found:\n" + _existingScrambleContact);
        }
        final HashMap<String, TableInfo.Column> _columnsScrambleGroup = new HashMap<String, TableInfo.Column>(9);
        _columnsScrambleGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScrambleGroup.put("jid", new TableInfo.Column("jid", "TEXT", false, 0));
        _columnsScrambleGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsScrambleGroup.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        _columnsScrambleGroup.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0));
        _columnsScrambleGroup.put("message_date", new TableInfo.Column("message_date", "INTEGER", false, 0));
        _columnsScrambleGroup.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsScrambleGroup.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", true, 0));
        _columnsScrambleGroup.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrambleGroup = new HashSet<TableInfo.Index>(2);
        _indicesScrambleGroup.add(new TableInfo.Index("index_ScrambleGroup_jid", true, Arrays.asList("jid")));
        _indicesScrambleGroup.add(new TableInfo.Index("index_ScrambleGroup_message_date", false, Arrays.asList("message_date")));
        final TableInfo _infoScrambleGroup = new TableInfo("ScrambleGroup", _columnsScrambleGroup, _foreignKeysScrambleGroup, _indicesScrambleGroup);
        final TableInfo _existingScrambleGroup = TableInfo.read(_db, "ScrambleGroup");
        if (! _infoScrambleGroup.equals(_existingScrambleGroup)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleGroup(zalvovo.xmpp.database.entities.ScrambleGroup).\n"
                  + " Expected:\n" + _infoScrambleGroup + "\n"
                  + " Found:\n" + _existingScrambleGroup);
        }
        // For ScrambleGroupMember, member_type is the only NOT NULL column besides the key.
        final HashMap<String, TableInfo.Column> _columnsScrambleGroupMember = new HashMap<String, TableInfo.Column>(4);
        _columnsScrambleGroupMember.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScrambleGroupMember.put("group_jid", new TableInfo.Column("group_jid", "TEXT", false, 0));
        _columnsScrambleGroupMember.put("member_jid", new TableInfo.Column("member_jid", "TEXT", false, 0));
        _columnsScrambleGroupMember.put("member_type", new TableInfo.Column("member_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleGroupMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrambleGroupMember = new HashSet<TableInfo.Index>(1);
        _indicesScrambleGroupMember.add(new TableInfo.Index("index_ScrambleGroupMember_group_jid", false, Arrays.asList("group_jid")));
        final TableInfo _infoScrambleGroupMember = new TableInfo("ScrambleGroupMember", _columnsScrambleGroupMember, _foreignKeysScrambleGroupMember, _indicesScrambleGroupMember);
        final TableInfo _existingScrambleGroupMember = TableInfo.read(_db, "ScrambleGroupMember");
        if (! _infoScrambleGroupMember.equals(_existingScrambleGroupMember)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleGroupMember(zalvovo.xmpp.database.entities.ScrambleGroupMember).\n"
                  + " Expected:\n" + _infoScrambleGroupMember + "\n"
                  + " Found:\n" + _existingScrambleGroupMember);
        }
        // ScrambleGroupMessage expects 25 columns. message_id is key position 1 as a non-null TEXT
        // column, so a migration that turns it into an INTEGER key fails here.
        final HashMap<String, TableInfo.Column> _columnsScrambleGroupMessage = new HashMap<String, TableInfo.Column>(25);
        _columnsScrambleGroupMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1));
        _columnsScrambleGroupMessage.put("message_body", new TableInfo.Column("message_body", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("message_from_group", new TableInfo.Column("message_from_group", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("message_from_user", new TableInfo.Column("message_from_user", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("message_to", new TableInfo.Column("message_to", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0));
        _columnsScrambleGroupMessage.put("is_media", new TableInfo.Column("is_media", "INTEGER", true, 0));
        _columnsScrambleGroupMessage.put("is_mine", new TableInfo.Column("is_mine", "INTEGER", true, 0));
        _columnsScrambleGroupMessage.put("message_date", new TableInfo.Column("message_date", "INTEGER", false, 0));
        _columnsScrambleGroupMessage.put("tracking_id", new TableInfo.Column("tracking_id", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("scramble_message_type", new TableInfo.Column("scramble_message_type", "INTEGER", true, 0));
        _columnsScrambleGroupMessage.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0));
        _columnsScrambleGroupMessage.put("media_thumb_path", new TableInfo.Column("media_thumb_path", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("media_local_path", new TableInfo.Column("media_local_path", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("media_local_thumb_path", new TableInfo.Column("media_local_thumb_path", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("media_file_size", new TableInfo.Column("media_file_size", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("media_doc_type", new TableInfo.Column("media_doc_type", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("media_status", new TableInfo.Column("media_status", "INTEGER", true, 0));
        _columnsScrambleGroupMessage.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("loc_address", new TableInfo.Column("loc_address", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("contact_phone", new TableInfo.Column("contact_phone", "TEXT", false, 0));
        _columnsScrambleGroupMessage.put("replied_stanza_id", new TableInfo.Column("replied_stanza_id", "TEXT", false, 0));
        // No foreign keys are expected for ScrambleGroupMessage, matching the CREATE statement,
        // which declares none on replied_stanza_id.
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleGroupMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrambleGroupMessage = new HashSet<TableInfo.Index>(4);
        _indicesScrambleGroupMessage.add(new TableInfo.Index("index_ScrambleGroupMessage_message_from_group", false, Arrays.asList("message_from_group")));
        _indicesScrambleGroupMessage.add(new TableInfo.Index("index_ScrambleGroupMessage_message_from_user", false, Arrays.asList("message_from_user")));
        _indicesScrambleGroupMessage.add(new TableInfo.Index("index_ScrambleGroupMessage_message_date", false, Arrays.asList("message_date")));
        _indicesScrambleGroupMessage.add(new TableInfo.Index("index_ScrambleMessage_delivered", false, Arrays.asList("delivered")));
        final TableInfo _infoScrambleGroupMessage = new TableInfo("ScrambleGroupMessage", _columnsScrambleGroupMessage, _foreignKeysScrambleGroupMessage, _indicesScrambleGroupMessage);
        final TableInfo _existingScrambleGroupMessage = TableInfo.read(_db, "ScrambleGroupMessage");
        if (! _infoScrambleGroupMessage.equals(_existingScrambleGroupMessage)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleGroupMessage(zalvovo.xmpp.database.entities.ScrambleGroupMessage).\n"
                  + " Expected:\n" + _infoScrambleGroupMessage + "\n"
                  + " Found:\n" + _existingScrambleGroupMessage);
        }
        // ScrambleMessage expects 24 columns, one fewer than the group table, which has separate
        // from-group and from-user columns where this table has a single message_from.
        final HashMap<String, TableInfo.Column> _columnsScrambleMessage = new HashMap<String, TableInfo.Column>(24);
        _columnsScrambleMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1));
        _columnsScrambleMessage.put("message_body", new TableInfo.Column("message_body", "TEXT", false, 0));
        _columnsScrambleMessage.put("message_from", new TableInfo.Column("message_from", "TEXT", false, 0));
        _columnsScrambleMessage.put("message_to", new TableInfo.Column("message_to", "TEXT", false, 0));
        _columnsScrambleMessage.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0));
        _columnsScrambleMessage.put("is_delivered", new TableInfo.Column("is_delivered", "INTEGER", true, 0));
        _columnsScrambleMessage.put("is_media", new TableInfo.Column("is_media", "INTEGER", true, 0));
        _columnsScrambleMessage.put("is_mine", new TableInfo.Column("is_mine", "INTEGER", true, 0));
        _columnsScrambleMessage.put("message_date", new TableInfo.Column("message_date", "INTEGER", false, 0));
        _columnsScrambleMessage.put("tracking_Id", new TableInfo.Column("tracking_Id", "TEXT", false, 0));
        _columnsScrambleMessage.put("scramble_message_type", new TableInfo.Column("scramble_message_type", "INTEGER", true, 0));
        _columnsScrambleMessage.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0));
        _columnsScrambleMessage.put("media_thumb_path", new TableInfo.Column("media_thumb_path", "TEXT", false, 0));
        _columnsScrambleMessage.put("media_local_path", new TableInfo.Column("media_local_path", "TEXT", false, 0));
        _columnsScrambleMessage.put("media_local_thumb_path", new TableInfo.Column("media_local_thumb_path", "TEXT", false, 0));
        _columnsScrambleMessage.put("media_file_size", new TableInfo.Column("media_file_size", "TEXT", false, 0));
        _columnsScrambleMessage.put("media_doc_type", new TableInfo.Column("media_doc_type", "TEXT", false, 0));
        _columnsScrambleMessage.put("media_status", new TableInfo.Column("media_status", "INTEGER", true, 0));
        _columnsScrambleMessage.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsScrambleMessage.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsScrambleMessage.put("loc_address", new TableInfo.Column("loc_address", "TEXT", false, 0));
        _columnsScrambleMessage.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0));
        _columnsScrambleMessage.put("contact_phone", new TableInfo.Column("contact_phone", "TEXT", false, 0));
        _columnsScrambleMessage.put("replied_stanza_id", new TableInfo.Column("replied_stanza_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleMessage = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysScrambleMessage.add(new TableInfo.ForeignKey("ScrambleMessage", "SET NULL", "NO ACTION", Arrays.asList("replied_stanza_id"), Arrays.asList("message_id")));
        final HashSet<TableInfo.Index> _indicesScrambleMessage = new HashSet<TableInfo.Index>(6);
        _indicesScrambleMessage.add(new TableInfo.Index("index_ScrambleMessage_message_from", false, Arrays.asList("message_from")));
        _indicesScrambleMessage.add(new TableInfo.Index("index_ScrambleMessage_message_to", false, Arrays.asList("message_to")));
        _indicesScrambleMessage.add(new TableInfo.Index("index_ScrambleMessage_message_date", false, Arrays.asList("message_date")));
        _indicesScrambleMessage.add(new TableInfo.Index("index_ScrambleMessage_is_delivered", false, Arrays.asList("is_delivered")));
        _indicesScrambleMessage.add(new TableInfo.Index("index_ScrambleMessage_media_status", false, Arrays.asList("media_status")));
        _indicesScrambleMessage.add(new TableInfo.Index("index_ScrambleMessage_replied_stanza_id", false, Arrays.asList("replied_stanza_id")));
        final TableInfo _infoScrambleMessage = new TableInfo("ScrambleMessage", _columnsScrambleMessage, _foreignKeysScrambleMessage, _indicesScrambleMessage);
        final TableInfo _existingScrambleMessage = TableInfo.read(_db, "ScrambleMessage");
        if (! _infoScrambleMessage.equals(_existingScrambleMessage)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleMessage(zalvovo.xmpp.database.entities.ScrambleMessage).\n"
                  + " Expected:\n" + _infoScrambleMessage + "\n"
                  + " Found:\n" + _existingScrambleMessage);
        }
        // Only u_id is non-null, and it is the single primary key column.
        final HashMap<String, TableInfo.Column> _columnsScrambleUser = new HashMap<String, TableInfo.Column>(5);
        _columnsScrambleUser.put("u_id", new TableInfo.Column("u_id", "TEXT", true, 1));
        _columnsScrambleUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsScrambleUser.put("phone_number", new TableInfo.Column("phone_number", "TEXT", false, 0));
        _columnsScrambleUser.put("fb_token", new TableInfo.Column("fb_token", "TEXT", false, 0));
        _columnsScrambleUser.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrambleUser = new HashSet<TableInfo.Index>(1);
        _indicesScrambleUser.add(new TableInfo.Index("index_ScrambleUser_u_id_name_phone_number_fb_token_avatar_url", false, Arrays.asList("u_id", "name", "phone_number", "fb_token", "avatar_url")));
        final TableInfo _infoScrambleUser = new TableInfo("ScrambleUser", _columnsScrambleUser, _foreignKeysScrambleUser, _indicesScrambleUser);
        final TableInfo _existingScrambleUser = TableInfo.read(_db, "ScrambleUser");
        if (! _infoScrambleUser.equals(_existingScrambleUser)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleUser(zalvovo.xmpp.database.entities.ScrambleUser).\n"
                  + " Expected:\n" + _infoScrambleUser + "\n"
                  + " Found:\n" + _existingScrambleUser);
        }
        // For ScrambleGroupMessageStatus, delivered is the only NOT NULL column besides id, so
        // status rows may have null message and jid values.
        final HashMap<String, TableInfo.Column> _columnsScrambleGroupMessageStatus = new HashMap<String, TableInfo.Column>(5);
        _columnsScrambleGroupMessageStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsScrambleGroupMessageStatus.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0));
        _columnsScrambleGroupMessageStatus.put("group_jid", new TableInfo.Column("group_jid", "TEXT", false, 0));
        _columnsScrambleGroupMessageStatus.put("message_to_jid", new TableInfo.Column("message_to_jid", "TEXT", false, 0));
        _columnsScrambleGroupMessageStatus.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScrambleGroupMessageStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScrambleGroupMessageStatus = new HashSet<TableInfo.Index>(2);
        _indicesScrambleGroupMessageStatus.add(new TableInfo.Index("index_ScrambleGroupMessageStatus_message_id", false, Arrays.asList("message_id")));
        _indicesScrambleGroupMessageStatus.add(new TableInfo.Index("index_ScrambleGroupMessageStatus_delivered", false, Arrays.asList("delivered")));
        final TableInfo _infoScrambleGroupMessageStatus = new TableInfo("ScrambleGroupMessageStatus", _columnsScrambleGroupMessageStatus, _foreignKeysScrambleGroupMessageStatus, _indicesScrambleGroupMessageStatus);
        final TableInfo _existingScrambleGroupMessageStatus = TableInfo.read(_db, "ScrambleGroupMessageStatus");
        if (! _infoScrambleGroupMessageStatus.equals(_existingScrambleGroupMessageStatus)) {
          throw new IllegalStateException("Migration didn't properly handle ScrambleGroupMessageStatus(zalvovo.xmpp.database.entities.ScrambleGroupMessageStatus).\n"
                  + " Expected:\n" + _infoScrambleGroupMessageStatus + "\n"
                  + " Found:\n" + _existingScrambleGroupMessageStatus);
        }
        // ContactVersion has just the autoincrement id and a required integer version.
        final HashMap<String, TableInfo.Column> _columnsContactVersion = new HashMap<String, TableInfo.Column>(2);
        _columnsContactVersion.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsContactVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactVersion = new HashSet<TableInfo.Index>(1);
        _indicesContactVersion.add(new TableInfo.Index("index_ContactVersion_id_version", false, Arrays.asList("id", "version")));
        final TableInfo _infoContactVersion = new TableInfo("ContactVersion", _columnsContactVersion, _foreignKeysContactVersion, _indicesContactVersion);
        final TableInfo _existingContactVersion = TableInfo.read(_db, "ContactVersion");
        if (! _infoContactVersion.equals(_existingContactVersion)) {
          throw new IllegalStateException("Migration didn't properly handle ContactVersion(zalvovo.xmpp.database.entities.ContactVersion).\n"
                  + " Expected:\n" + _infoContactVersion + "\n"
                  + " Found:\n" + _existingContactVersion);
        }
        // link is the non-null text key. The other three metadata columns may be null.
        final HashMap<String, TableInfo.Column> _columnsLinksMetadata = new HashMap<String, TableInfo.Column>(4);
        _columnsLinksMetadata.put("link", new TableInfo.Column("link", "TEXT", true, 1));
        _columnsLinksMetadata.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsLinksMetadata.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsLinksMetadata.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLinksMetadata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLinksMetadata = new HashSet<TableInfo.Index>(1);
        _indicesLinksMetadata.add(new TableInfo.Index("index_LinksMetadata_link_title_description_image", false, Arrays.asList("link", "title", "description", "image")));
        final TableInfo _infoLinksMetadata = new TableInfo("LinksMetadata", _columnsLinksMetadata, _foreignKeysLinksMetadata, _indicesLinksMetadata);
        final TableInfo _existingLinksMetadata = TableInfo.read(_db, "LinksMetadata");
        if (! _infoLinksMetadata.equals(_existingLinksMetadata)) {
          throw new IllegalStateException("Migration didn't properly handle LinksMetadata(zalvovo.xmpp.database.entities.LinksMetadata).\n"
                  + " Expected:\n" + _infoLinksMetadata + "\n"
                  + " Found:\n" + _existingLinksMetadata);
        }
      }
    }, "4d93548e284df2256323f42f525b1096", "d402c991da5d3bf9da2484b537cb65dd");
    // The configuration's context and name are passed through. A null name gives an in-memory
    // database, while a non-null name opens that file. The RoomOpenHelper built above becomes the
    // helper's callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration chooses the concrete helper. The base class keeps
    // the returned helper, and getOpenHelper in clearAllTables reads it back.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker only watches the tables named here. Observers of these tables are told when a
    // write changes them, so a new table must be added to this list as well as to createAllTables.
    return new InvalidationTracker(this, "ScrambleContact","ScrambleGroup","ScrambleGroupMember","ScrambleGroupMessage","ScrambleMessage","ScrambleUser","ScrambleGroupMessageStatus","ContactVersion","LinksMetadata");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // From API 21 on, foreign key checks are deferred inside the transaction. On older versions
    // enforcement is switched off around it instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Must run before beginTransaction, because SQLite ignores changes to foreign_keys while a
        // transaction is open.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring checks to commit lets the table deletions run in any order. At commit every
        // table is empty, so no reference can be left dangling.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deletes run table by table. With checks deferred or off, the self-reference in
      // ScrambleMessage does not fire SET NULL updates or errors part-way through.
      _db.execSQL("DELETE FROM `ScrambleContact`");
      _db.execSQL("DELETE FROM `ScrambleGroup`");
      _db.execSQL("DELETE FROM `ScrambleGroupMember`");
      _db.execSQL("DELETE FROM `ScrambleGroupMessage`");
      _db.execSQL("DELETE FROM `ScrambleMessage`");
      _db.execSQL("DELETE FROM `ScrambleUser`");
      _db.execSQL("DELETE FROM `ScrambleGroupMessageStatus`");
      _db.execSQL("DELETE FROM `ContactVersion`");
      _db.execSQL("DELETE FROM `LinksMetadata`");
      // Only reached when every DELETE succeeded. If one throws, endTransaction rolls the whole
      // clear back and no table is left half-emptied.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // The checkpoint copies write-ahead-log contents back into the main file. The returned
      // cursor is closed right away because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had its own transaction open,
      // inTransaction is still true after the inner endTransaction, and the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ScrambleContactDao scrambleContactDao() {
    // The unsynchronized check returns the cached DAO on every call after the first. The
    // synchronized block re-checks the field so that two threads racing on the first call still
    // create just one DAO, which keeps this database as its owner.
    if (_scrambleContactDao != null) {
      return _scrambleContactDao;
    } else {
      synchronized(this) {
        if(_scrambleContactDao == null) {
          _scrambleContactDao = new ScrambleContactDao_Impl(this);
        }
        return _scrambleContactDao;
      }
    }
  }

  /**
   * Same once-only creation as scrambleContactDao. Every caller shares one ScrambleGroupDao_Impl
   * per database instance.
   */
  @Override
  public ScrambleGroupDao scrambleGroupDao() {
    if (_scrambleGroupDao != null) {
      return _scrambleGroupDao;
    } else {
      synchronized(this) {
        if(_scrambleGroupDao == null) {
          _scrambleGroupDao = new ScrambleGroupDao_Impl(this);
        }
        return _scrambleGroupDao;
      }
    }
  }

  /**
   * The re-check inside synchronized(this) matters because another thread may have set the field
   * between the first null check and taking the lock.
   */
  @Override
  public ScrambleGroupMemberDao scrambleGroupMemberDao() {
    if (_scrambleGroupMemberDao != null) {
      return _scrambleGroupMemberDao;
    } else {
      synchronized(this) {
        if(_scrambleGroupMemberDao == null) {
          _scrambleGroupMemberDao = new ScrambleGroupMemberDao_Impl(this);
        }
        return _scrambleGroupMemberDao;
      }
    }
  }

  /**
   * Lazily builds the group message DAO on first use and then returns the cached instance without
   * taking the lock.
   */
  @Override
  public ScrambleGroupMessageDao scrambleGroupMessageDao() {
    if (_scrambleGroupMessageDao != null) {
      return _scrambleGroupMessageDao;
    } else {
      synchronized(this) {
        if(_scrambleGroupMessageDao == null) {
          _scrambleGroupMessageDao = new ScrambleGroupMessageDao_Impl(this);
        }
        return _scrambleGroupMessageDao;
      }
    }
  }

  /**
   * The lock is the database object itself, shared by all nine getters, so first-time creation of
   * different DAOs is serialized. Later calls skip the lock entirely.
   */
  @Override
  public ScrambleGroupMessageStatusDao scrambleGroupMessageStatusDao() {
    if (_scrambleGroupMessageStatusDao != null) {
      return _scrambleGroupMessageStatusDao;
    } else {
      synchronized(this) {
        if(_scrambleGroupMessageStatusDao == null) {
          _scrambleGroupMessageStatusDao = new ScrambleGroupMessageStatusDao_Impl(this);
        }
        return _scrambleGroupMessageStatusDao;
      }
    }
  }

  @Override
  public ScrambleMessageDao scrambleMessageDao() {
    if (_scrambleMessageDao != null) {
      return _scrambleMessageDao;
    } else {
      synchronized(this) {
        if(_scrambleMessageDao == null) {
          _scrambleMessageDao = new ScrambleMessageDao_Impl(this);
        }
        return _scrambleMessageDao;
      }
    }
  }

  /**
   * Follows the same pattern. The field is written only inside the synchronized block and read
   * outside it thanks to volatile.
   */
  @Override
  public ScrambleUserDao scrambleUserDao() {
    if (_scrambleUserDao != null) {
      return _scrambleUserDao;
    } else {
      synchronized(this) {
        if(_scrambleUserDao == null) {
          _scrambleUserDao = new ScrambleUserDao_Impl(this);
        }
        return _scrambleUserDao;
      }
    }
  }

  /**
   * Creates the link metadata DAO once, on first call. A second database instance would get its
   * own separate DAO.
   */
  @Override
  public LinksMetadataDao linksMetadataDao() {
    if (_linksMetadataDao != null) {
      return _linksMetadataDao;
    } else {
      synchronized(this) {
        if(_linksMetadataDao == null) {
          _linksMetadataDao = new LinksMetadataDao_Impl(this);
        }
        return _linksMetadataDao;
      }
    }
  }

  /**
   * Last of the lazy getters. A DAO built here stays cached for the life of this database object
   * and is never reset, even after clearAllTables.
   */
  @Override
  public ContactVersionDao contactVersionDao() {
    if (_contactVersionDao != null) {
      return _contactVersionDao;
    } else {
      synchronized(this) {
        if(_contactVersionDao == null) {
          _contactVersionDao = new ContactVersionDao_Impl(this);
        }
        return _contactVersionDao;
      }
    }
  }
}
