package com.landaren.sora.download.db;

import d.u.g0;
import d.u.u;
import d.u.v0.h_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database holding the `cache` and `info` tables. Schema version 1 is passed to the open callback
 * and must be raised whenever a table definition here changes.
 */
public final class DownloadDb_Impl extends DownloadDb {
  public volatile CacheDao _cacheDao;

  public volatile InfoDao _infoDao;

  @Override
  public d.w.a.d_2 createOpenHelper(d.u.d_2 config) {
    final g0 _openCallback = new g0(config, new g0.a(1) {
      @Override
      public void createAllTables(d.w.a.c_2 _db) {
        // These column definitions must stay in step with onValidateSchema and with both DAO
        // classes, or opening the database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`url` TEXT NOT NULL, `lastModified` TEXT NOT NULL, `eTag` TEXT NOT NULL, PRIMARY KEY(`url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `info` (`md5` TEXT NOT NULL, `isFinished` INTEGER NOT NULL, `url` TEXT NOT NULL, `filePath` TEXT NOT NULL, `tag` TEXT NOT NULL, `id` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `threadNum` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is written at creation and compared on every open; it must equal the
        // first hash passed to the callback below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6836f2e51c2927dc3114aff547483925')");
      }

      @Override
      public void dropAllTables(d.w.a.c_2 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `cache`");
        _db.execSQL("DROP TABLE IF EXISTS `info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(d.w.a.c_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(d.w.a.c_2 _db) {
        // The open database is stored before the invalidation tracker is set up and before the
        // callbacks run, so all of them see the open handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(d.w.a.c_2 _db) {
        d.u.v0.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(d.w.a.c_2 _db) {
      }

      @Override
      public g0.b onValidateSchema(d.w.a.c_2 _db) {
        final HashMap<String, h_2.a> _columnsCache = new HashMap<String, h_2.a>(3);
        // The primary key position is 1 for the key column and 0 for the others; a change here
        // without the same change in the CREATE TABLE statement makes validation fail.
        _columnsCache.put("url", new h_2.a("url", "TEXT", true, 1, null, 1));
        _columnsCache.put("lastModified", new h_2.a("lastModified", "TEXT", true, 0, null, 1));
        _columnsCache.put("eTag", new h_2.a("eTag", "TEXT", true, 0, null, 1));
        final HashSet<h_2.b> _foreignKeysCache = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesCache = new HashSet<h_2.d_2>(0);
        final h_2 _infoCache = new h_2("cache", _columnsCache, _foreignKeysCache, _indicesCache);
        final h_2 _existingCache = h_2.a(_db, "cache");
        // On a mismatch this returns a failure result that lists the expected and the found table
        // layouts.
        if (! _infoCache.equals(_existingCache)) {
          return new g0.b(false, "cache(com.landaren.sora.download.DownloadProvider.CacheBean).\n"
                  + " Expected:\n" + _infoCache + "\n"
                  + " Found:\n" + _existingCache);
        }
        final HashMap<String, h_2.a> _columnsInfo = new HashMap<String, h_2.a>(9);
        _columnsInfo.put("md5", new h_2.a("md5", "TEXT", true, 0, null, 1));
        _columnsInfo.put("isFinished", new h_2.a("isFinished", "INTEGER", true, 0, null, 1));
        _columnsInfo.put("url", new h_2.a("url", "TEXT", true, 0, null, 1));
        _columnsInfo.put("filePath", new h_2.a("filePath", "TEXT", true, 0, null, 1));
        _columnsInfo.put("tag", new h_2.a("tag", "TEXT", true, 0, null, 1));
        _columnsInfo.put("id", new h_2.a("id", "TEXT", true, 1, null, 1));
        _columnsInfo.put("createTime", new h_2.a("createTime", "INTEGER", true, 0, null, 1));
        _columnsInfo.put("threadNum", new h_2.a("threadNum", "INTEGER", true, 0, null, 1));
        _columnsInfo.put("contentLength", new h_2.a("contentLength", "INTEGER", true, 0, null, 1));
        final HashSet<h_2.b> _foreignKeysInfo = new HashSet<h_2.b>(0);
        final HashSet<h_2.d_2> _indicesInfo = new HashSet<h_2.d_2>(0);
        final h_2 _infoInfo = new h_2("info", _columnsInfo, _foreignKeysInfo, _indicesInfo);
        final h_2 _existingInfo = h_2.a(_db, "info");
        if (! _infoInfo.equals(_existingInfo)) {
          return new g0.b(false, "info(com.landaren.sora.download.core.DownloadDetailsInfo).\n"
                  + " Expected:\n" + _infoInfo + "\n"
                  + " Found:\n" + _existingInfo);
        }
        return new g0.b(true, null);
      }
    }, "6836f2e51c2927dc3114aff547483925", "4a5c9b2727738e8098e6185ab9895032");
    final d.w.a.d_2.b _sqliteConfig = d.w.a.d_2.b.a(config.b)
        .a(config.c)
        .a(_openCallback)
        .a();
    final d.w.a.d_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public u createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the `cache` and `info` tables are tracked; a new table must be added here.
    return new u(this, _shadowTablesMap, _viewTables, "cache","info");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row and running VACUUM is heavy, so this must not run on the main thread.
    super.assertNotMainThread();
    final d.w.a.c_2 _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cache`");
      _db.execSQL("DELETE FROM `info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, so the deletes are flushed out of the
      // write-ahead log first.
      _db.c("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller's transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CacheDao cacheDao() {
    // Double-checked locking on a volatile field builds the DAO once, even when several threads
    // ask for it at the same time.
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
