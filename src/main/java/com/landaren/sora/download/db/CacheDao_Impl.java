/*
 * Stores and reads per-URL cache validators (lastModified and eTag strings) in the `cache` table
 * through Room. The constructor builds one insertion adapter, and every updateCache call reuses
 * its SQL and its bind order (url, lastModified, eTag as parameters 1 to 3). queryCache builds a
 * pooled one-parameter query on each call and maps at most one row back into a CacheBean. Both
 * methods run synchronously on the calling thread against the RoomDatabase passed in.
 */
package com.landaren.sora.download.db;

import android.database.Cursor;

import com.landaren.sora.download.DownloadProvider;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CacheDao_Impl implements CacheDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DownloadProvider.CacheBean> __insertionAdapterOfCacheBean;

  public CacheDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions in bind must follow the column order in createQuery. A null getter
    // result binds SQL NULL rather than an empty string.
    this.__insertionAdapterOfCacheBean = new EntityInsertionAdapter<DownloadProvider.CacheBean>(__db) {
      @Override
      public String createQuery() {
        // Because url is the table's primary key, INSERT OR REPLACE turns a second save of the
        // same url into an overwrite of its lastModified and eTag instead of a conflict error.
        return "INSERT OR REPLACE INTO `cache` (`url`,`lastModified`,`eTag`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadProvider.CacheBean value) {
        if (value.getUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUrl());
        }
        if (value.getLastModified() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastModified());
        }
        if (value.getETag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getETag());
        }
      }
    };
  }

  @Override
  public void updateCache(final DownloadProvider.CacheBean bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DownloadProvider.CacheBean queryCache(final String aUrl) {
    final String _sql = "\n"
            + "        SELECT * FROM cache where url = ?\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (aUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, aUrl);
    }
    __db.assertNotSuspendingTransaction();
    final RoomDatabase _db = __db;
    Cursor _cursor = DBUtil.query(_db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
      final int _cursorIndexOfETag = CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
      final DownloadProvider.CacheBean _result;
      // url is the primary key, so moveToFirst sees at most one row. No match yields null, and so
      // does a null aUrl, since `url = NULL` never matches in SQL.
      if (_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpLastModified;
        _tmpLastModified = _cursor.getString(_cursorIndexOfLastModified);
        final String _tmpETag;
        _tmpETag = _cursor.getString(_cursorIndexOfETag);
        _result = new DownloadProvider.CacheBean(_tmpUrl,_tmpLastModified,_tmpETag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is then returned to Room's query pool, even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
