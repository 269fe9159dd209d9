/*
 * Supplies AppDatabase's Room machinery for a schema of two tables, LocalPlaylist and
 * LocalPlaylistItem. createOpenHelper builds the SQLite open helper, and its delegate creates,
 * drops, opens and validates those tables. createInvalidationTracker lists the same two tables for
 * change tracking, clearAllTables empties them, and localPlaylistsDao hands out one shared DAO.
 * Table names, column definitions and the identity hash must agree across createAllTables,
 * onValidateSchema, the tracker and the RoomOpenHelper arguments, or validation rejects the
 * database on open.
 */
package com.music.findsong.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.localplaylist.db.LocalPlaylistDaoImpl;
import app.localplaylist.db.PlaylistDao;

/**
 * The implementation Room loads by reflection for AppDatabase (Room.databaseBuilder looks up
 * AppDatabase_Impl), written as Room's compiler writes it: schema version 1 with the tables
 * LocalPlaylist and LocalPlaylistItem.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Built lazily in localPlaylistsDao. It is volatile so that the unsynchronized first read sees a
   * DAO fully published by another thread's synchronized block.
   */
  private volatile PlaylistDao _playlistDao;

  /**
   * Room calls this once while setting up the database. On each open, the RoomOpenHelper callback
   * decides whether to create, migrate or validate.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version. The two strings passed after the delegate are the
    // identity hash and the legacy hash, which RoomOpenHelper compares with the value stored in
    // room_master_table on later opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL and id is the only key, auto-incremented. This matches the
        // notNull=true entries that onValidateSchema checks for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalPlaylist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `thumbnailUrl` TEXT NOT NULL, `artist` TEXT NOT NULL, `query` TEXT NOT NULL, `type` INTEGER NOT NULL)");
        // playlistId ties an item to a LocalPlaylist row, but no foreign key or index is declared,
        // so the database itself removes no items when their playlist is deleted. title through
        // duration and uploaderAvatarLink may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalPlaylistItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistId` INTEGER NOT NULL, `videoId` TEXT NOT NULL, `title` TEXT, `uploadDate` TEXT, `uploader` TEXT, `uploaderAvatar` TEXT, `thumbnailLowUrl` TEXT, `thumbnailDefaultUrl` TEXT, `thumbnailHighUrl` TEXT, `duration` TEXT, `type` INTEGER NOT NULL, `uploaderAvatarLink` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash, and it must equal the first hash string given to
        // RoomOpenHelper below so that later opens do not see a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '608cfd446aae66d49ea39e84e9b1891a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room migrates destructively: both tables are dropped first, and registered
        // callbacks are told afterwards through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `LocalPlaylist`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalPlaylistItem`");
        // mCallbacks holds the RoomDatabase.Callback objects added on the builder and stays null
        // when none were added, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a brand-new database file, after createAllTables, so callbacks can seed the
      // empty tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and change tracking is set up on it before any callback runs,
        // so a callback that queries sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's full-text-search sync triggers before migration steps run. This schema
        // declares no FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // This schema needs no work after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // TableInfo equality compares each column's name, type affinity, notNull flag and
      // primary-key position. A new column, changed nullability or missing table therefore yields
      // an invalid result, with Expected/Found text as the reason.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocalPlaylist = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, SQL type, notNull, primary-key position (1 for the sole key
        // column, 0 otherwise) and default value (none).
        _columnsLocalPlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylist.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylist.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylist.put("artist", new TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylist.put("query", new TableInfo.Column("query", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylist.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalPlaylist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalPlaylist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalPlaylist = new TableInfo("LocalPlaylist", _columnsLocalPlaylist, _foreignKeysLocalPlaylist, _indicesLocalPlaylist);
        final TableInfo _existingLocalPlaylist = TableInfo.read(_db, "LocalPlaylist");
        // Returns at the first mismatch, so LocalPlaylistItem is not checked when LocalPlaylist
        // already differs.
        if (! _infoLocalPlaylist.equals(_existingLocalPlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalPlaylist(com.music.findsong.db.obj.LocalPlaylist).\n"
                  + " Expected:\n" + _infoLocalPlaylist + "\n"
                  + " Found:\n" + _existingLocalPlaylist);
        }
        final HashMap<String, TableInfo.Column> _columnsLocalPlaylistItem = new HashMap<String, TableInfo.Column>(13);
        _columnsLocalPlaylistItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("playlistId", new TableInfo.Column("playlistId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false marks a nullable column, mirroring the columns without NOT NULL in
        // createAllTables.
        _columnsLocalPlaylistItem.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("uploadDate", new TableInfo.Column("uploadDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("uploader", new TableInfo.Column("uploader", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("uploaderAvatar", new TableInfo.Column("uploaderAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("thumbnailLowUrl", new TableInfo.Column("thumbnailLowUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("thumbnailDefaultUrl", new TableInfo.Column("thumbnailDefaultUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("thumbnailHighUrl", new TableInfo.Column("thumbnailHighUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocalPlaylistItem.put("uploaderAvatarLink", new TableInfo.Column("uploaderAvatarLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalPlaylistItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalPlaylistItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalPlaylistItem = new TableInfo("LocalPlaylistItem", _columnsLocalPlaylistItem, _foreignKeysLocalPlaylistItem, _indicesLocalPlaylistItem);
        final TableInfo _existingLocalPlaylistItem = TableInfo.read(_db, "LocalPlaylistItem");
        if (! _infoLocalPlaylistItem.equals(_existingLocalPlaylistItem)) {
          return new RoomOpenHelper.ValidationResult(false, "LocalPlaylistItem(com.music.findsong.db.obj.LocalPlaylistItem).\n"
                  + " Expected:\n" + _infoLocalPlaylistItem + "\n"
                  + " Found:\n" + _existingLocalPlaylistItem);
        }
        // Both tables match the expected shape, so the open proceeds.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "608cfd446aae66d49ea39e84e9b1891a", "954e24827c8b7eb3c48d0e02a47519dc");
    // Reuses the database name from the builder's configuration, so the helper opens the same file
    // Room was configured with.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Called from the RoomDatabase constructor, before this class's fields are set.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two names are tracked. Observers of any other table name would never be notified
    // of writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocalPlaylist","LocalPlaylistItem");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because this rewrites the whole database file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction: either both tables are emptied or, if one throws,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocalPlaylist`");
      _db.execSQL("DELETE FROM `LocalPlaylistItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the log into the main file so
      // VACUUM can reclaim the freed pages. VACUUM is skipped while an outer transaction is still
      // open, since SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlaylistDao localPlaylistsDao() {
    // Double-checked locking: the usual case returns without locking, and the re-check inside
    // synchronized stops two threads from each building a LocalPlaylistDaoImpl.
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new LocalPlaylistDaoImpl(this);
        }
        return _playlistDao;
      }
    }
  }
}
