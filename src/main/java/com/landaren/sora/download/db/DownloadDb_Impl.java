/*
 * Defines the Room database that holds the `cache` and `info` tables. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates the schema at version 1, and
 * hands it to the configured SQLite helper factory. createInvalidationTracker registers both
 * tables for change tracking, and clearAllTables empties them and compacts the file. cacheDao and
 * infoDao each lazily build one DAO that shares this database for its transactions. The delegate's
 * onOpen stores the opened database and starts the invalidation tracker, so it has to run before
 * any DAO query.
 */
package com.landaren.sora.download.db;

import androidx.room.RoomOpenHelper;
import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DownloadDb_Impl extends DownloadDb {
  public volatile CacheDao _cacheDao;

  public volatile InfoDao _infoDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version. The two strings after the delegate are
    // identity hashes that Room compares against room_master_table to decide whether the stored
    // schema matches this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // These column lists must stay in step with onValidateSchema below and with the insert SQL
        // in the DAOs. A column added in one place but not the others makes validation fail on the
        // next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`url` TEXT NOT NULL, `lastModified` TEXT NOT NULL, `eTag` TEXT NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `info` (`md5` TEXT NOT NULL, `isFinished` INTEGER NOT NULL, `url` TEXT NOT NULL, `filePath` TEXT NOT NULL, `tag` TEXT NOT NULL, `id` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `threadNum` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the same identity string that is passed to RoomOpenHelper below, so a later open
        // of this file can check the stored schema against this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6836f2e51c2927dc3114aff547483925')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs during destructive migration. Each registered callback's onDestructiveMigration is
        // called after both tables are gone, and a null callback list is skipped.
        _db.execSQL("DROP TABLE IF EXISTS `cache`");
        _db.execSQL("DROP TABLE IF EXISTS `info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker initialised before the user
        // callbacks run, so a callback that queries through a DAO already finds an open database
        // and active tracking.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before any migration step runs.
        // onPostMigrate adds nothing back.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Expected `cache` layout. The fourth Column argument is the primary-key position: url (1)
        // is the only key column and the others (0) are not keys. All three columns are NOT NULL
        // TEXT.
        final HashMap<String, TableInfo.Column> _columnsCache = new HashMap<String, TableInfo.Column>(3);
        _columnsCache.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
        _columnsCache.put("lastModified", new TableInfo.Column("lastModified", "TEXT", true, 0, null, 1));
        _columnsCache.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCache = new TableInfo("cache", _columnsCache, _foreignKeysCache, _indicesCache);
        // TableInfo.read inspects the actual table on disk. On a mismatch the method returns a
        // failed result carrying both layouts, and the `info` table is then not checked at all.
        final TableInfo _existingCache = TableInfo.read(_db, "cache");
        if (! _infoCache.equals(_existingCache)) {
          return new RoomOpenHelper.ValidationResult(false, "cache(com.landaren.sora.download.DownloadProvider.CacheBean).\n"
                  + " Expected:\n" + _infoCache + "\n"
                  + " Found:\n" + _existingCache);
        }
        final HashMap<String, TableInfo.Column> _columnsInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsInfo.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
        _columnsInfo.put("isFinished", new TableInfo.Column("isFinished", "INTEGER", true, 0, null, 1));
        _columnsInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
        _columnsInfo.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, 1));
        // id carries primary-key position 1, matching PRIMARY KEY(`id`) in createAllTables.
        // isFinished is INTEGER because InfoDao_Impl stores that boolean as 1 or 0.
        _columnsInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsInfo.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsInfo.put("threadNum", new TableInfo.Column("threadNum", "INTEGER", true, 0, null, 1));
        _columnsInfo.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfo = new TableInfo("info", _columnsInfo, _foreignKeysInfo, _indicesInfo);
        final TableInfo _existingInfo = TableInfo.read(_db, "info");
        if (! _infoInfo.equals(_existingInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "info(com.landaren.sora.download.core.DownloadDetailsInfo).\n"
                  + " Expected:\n" + _infoInfo + "\n"
                  + " Found:\n" + _existingInfo);
        }
        // Success is reported only after both `cache` and `info` match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6836f2e51c2927dc3114aff547483925", "4a5c9b2727738e8098e6185ab9895032");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the database configuration decides the concrete SQLite helper. This method
    // only supplies the name and the callback.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so the tracker watches just the two real tables, and
    // observers can be notified when cache or info rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cache","info");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since it deletes every row and may vacuum the whole file.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cache`");
      // Both deletes run in one transaction, so either table is emptied only if the other is too.
      _db.execSQL("DELETE FROM `info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies pending changes into the main
      // file. VACUUM is skipped while an outer transaction is still open, because SQLite refuses
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CacheDao cacheDao() {
    // Double-checked lazy creation. The volatile read avoids locking once the DAO exists, and the
    // second null check under the lock stops two threads from each building a CacheDao_Impl.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public InfoDao infoDao() {
    // Same lazy pattern as cacheDao, guarded by the same lock on this database, so both DAOs are
    // created under one monitor.
    if (_infoDao != null) {
      return _infoDao;
    } else {
      synchronized(this) {
        if(_infoDao == null) {
          _infoDao = new InfoDao_Impl(this);
        }
        return _infoDao;
      }
    }
  }
}
