/*
 * Persists download records (DownloadDetailsInfo) in the `info` table and reads them back by id,
 * as a full list newest first, or filtered by tag. An insertion adapter and a shared delete
 * statement are built once in the constructor and reused by updateInfo and deleteInfo. Each query
 * acquires a pooled statement, maps rows column by column and releases the statement in a finally
 * block. getDownloadList and getInfo delegate to InfoDao.DefaultImpls inside a transaction on the
 * same database, so any DAO calls made there share that one transaction. The boolean isFinished
 * travels as INTEGER 1 or 0 in both directions.
 */
package com.landaren.sora.download.db;

import android.database.Cursor;

import com.landaren.sora.download.core.DownloadDetailsInfo;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class InfoDao_Impl implements InfoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<DownloadDetailsInfo> __insertionAdapterOfDownloadDetailsInfo;

  public final SharedSQLiteStatement __preparedStmtOfDeleteInfo;

  public InfoDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 9 follow the column list in createQuery exactly. Reordering one without
    // the other stores values in the wrong columns.
    this.__insertionAdapterOfDownloadDetailsInfo = new EntityInsertionAdapter<DownloadDetailsInfo>(__db) {
      @Override
      public String createQuery() {
        // id is the primary key, so saving a record whose id already exists replaces the whole row
        // rather than failing.
        return "INSERT OR REPLACE INTO `info` (`md5`,`isFinished`,`url`,`filePath`,`tag`,`id`,`createTime`,`threadNum`,`contentLength`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadDetailsInfo value) {
        if (value.getMd5() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMd5());
        }
        // SQLite has no boolean type, so isFinished is stored as 1 for true and 0 for false. The
        // readers below turn any nonzero value back into true.
        final int _tmp = value.isFinished() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilePath());
        }
        if (value.getTag() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTag());
        }
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getId());
        }
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getThreadNum());
        stmt.bindLong(9, value.getContentLength());
      }
    };
    // Built once and reused. acquire hands out the compiled delete statement, and release must be
    // called to give it back, which deleteInfo does in its finally block.
    this.__preparedStmtOfDeleteInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM info WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateInfo(final DownloadDetailsInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadDetailsInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteInfo(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInfo.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is discarded here, so
      // deleting a missing id is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released even when the delete throws, so later deleteInfo calls can reuse
      // it.
      __preparedStmtOfDeleteInfo.release(_stmt);
    }
  }

  @Override
  public List<DownloadDetailsInfo> getDownloadList() {
    // The transaction lets the default implementation's work on this DAO commit together. If it
    // throws, endTransaction rolls back because setTransactionSuccessful was never reached.
    __db.beginTransaction();
    List<DownloadDetailsInfo> _result;
    try {
      _result = InfoDao.DefaultImpls.getDownloadList(this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public DownloadDetailsInfo getInfo(final String id) {
    // Same transactional wrapper as getDownloadList: the id passes unchanged to the default
    // implementation, and its result is returned after commit.
    __db.beginTransaction();
    DownloadDetailsInfo _result;
    try {
      _result = InfoDao.DefaultImpls.getInfo(this, id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public DownloadDetailsInfo queryInfo(final String id) {
    final String _sql = "\n"
            + "        SELECT * FROM info \n"
            + "        where id = ?\n"
            + "    ";
    // The second argument is the number of bind parameters. Room hands out pooled query objects,
    // which is why the statement is released at the end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final RoomDatabase _db = __db;
    Cursor _cursor = DBUtil.query(_db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before any row is read. A missing column throws
      // rather than silently reading the wrong one.
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfThreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "threadNum");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      final DownloadDetailsInfo _result;
      // id is the primary key, so at most one row matches. When none does, including for a null
      // id, the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpThreadNum;
        _tmpThreadNum = _cursor.getInt(_cursorIndexOfThreadNum);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        // The constructor takes seven fields. md5 and isFinished are not constructor parameters,
        // so they are set from the same row after construction.
        _result = new DownloadDetailsInfo(_tmpUrl,_tmpFilePath,_tmpTag,_tmpId,_tmpCreateTime,_tmpThreadNum,_tmpContentLength);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _result.setMd5(_tmpMd5);
        final boolean _tmpIsFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
        // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives false.
        _tmpIsFinished = _tmp == 0 ? false : true;
        _result.setIsFinished(_tmpIsFinished);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadDetailsInfo> queryDownloadList() {
    final String _sql = "\n"
            + "        SELECT * FROM info \n"
            + "        order by createTime desc\n"
            + "    ";
    // Zero bind parameters, because the query lists every row with the newest createTime first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final RoomDatabase _db = __db;
    Cursor _cursor = DBUtil.query(_db, _statement, false, null);
    try {
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfThreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "threadNum");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      // The cursor's row count sizes the list up front. An empty table yields an empty list, never
      // null.
      final List<DownloadDetailsInfo> _result = new ArrayList<DownloadDetailsInfo>(_cursor.getCount());
      // Each row builds a fresh object the same way queryInfo does: seven constructor fields, then
      // md5 and isFinished through setters.
      while(_cursor.moveToNext()) {
        final DownloadDetailsInfo _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpThreadNum;
        _tmpThreadNum = _cursor.getInt(_cursorIndexOfThreadNum);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item = new DownloadDetailsInfo(_tmpUrl,_tmpFilePath,_tmpTag,_tmpId,_tmpCreateTime,_tmpThreadNum,_tmpContentLength);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final boolean _tmpIsFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
        _tmpIsFinished = _tmp == 0 ? false : true;
        _item.setIsFinished(_tmpIsFinished);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadDetailsInfo> getDownloadListByTag(final String aTag) {
    final String _sql = "\n"
            + "        SELECT * FROM info \n"
            + "        where tag = ?\n"
            + "        order by createTime desc\n"
            + "    ";
    // One parameter for the tag. Rows are filtered by exact tag match and ordered by descending
    // createTime, so createTimes 300, 100 and 200 come back as 300, 200, 100.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds SQL NULL, and `tag = NULL` matches no row, so the result is then an empty
    // list.
    if (aTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, aTag);
    }
    __db.assertNotSuspendingTransaction();
    final RoomDatabase _db = __db;
    Cursor _cursor = DBUtil.query(_db, _statement, false, null);
    try {
      final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final int _cursorIndexOfIsFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinished");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfThreadNum = CursorUtil.getColumnIndexOrThrow(_cursor, "threadNum");
      final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
      // As in queryDownloadList, the list is presized from the cursor count and is empty when no
      // row has this tag.
      final List<DownloadDetailsInfo> _result = new ArrayList<DownloadDetailsInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadDetailsInfo _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpThreadNum;
        _tmpThreadNum = _cursor.getInt(_cursorIndexOfThreadNum);
        final long _tmpContentLength;
        _tmpContentLength = _cursor.getLong(_cursorIndexOfContentLength);
        _item = new DownloadDetailsInfo(_tmpUrl,_tmpFilePath,_tmpTag,_tmpId,_tmpCreateTime,_tmpThreadNum,_tmpContentLength);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _item.setMd5(_tmpMd5);
        final boolean _tmpIsFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFinished);
        _tmpIsFinished = _tmp == 0 ? false : true;
        _item.setIsFinished(_tmpIsFinished);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are released even if mapping a row throws, so a failed
      // read does not leak the statement.
      _cursor.close();
      _statement.release();
    }
  }
}
