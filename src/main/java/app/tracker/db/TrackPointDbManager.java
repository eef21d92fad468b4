/*
 * Stores track points in a greenDAO SQLite database and reads them back in limited batches, which
 * can later be deleted by key. open must run first to create the shared dao. Until then, every
 * other method does nothing and returns 0 or an empty list. Every database error is caught and
 * logged, never thrown.
 */
package app.tracker.db;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landaren.sora.tracker.greendao.DaoMaster;
import com.landaren.sora.tracker.greendao.DbTrackPointInfo;
import com.landaren.sora.tracker.greendao.DbTrackPointInfoDao;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

public final class TrackPointDbManager {
    @NonNull
    public final String dbName = "mihoyo_track";

    @Nullable
    public DbTrackPointInfoDao dao;

    /**
     *
     * 初始化数据库
     * @param dbName 库名，为空时使用默认库名
     */
    public void open(@NonNull Context context,@Nullable String dbName) {
        DatabaseOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName == null ? this.dbName : dbName);
        // Calling open again replaces the dao, so later calls go to the newest database.
        dao = new DaoMaster(helper.getWritableDb()).newSession().getDbTrackPointInfoDao();
    }

    public void insert(@NonNull DbTrackPointInfo pointInfo) {
        try {
            if (dao != null) {
                // save inserts a new row, or updates the row whose key the entity already holds.
                dao.save(pointInfo);
            }
        } catch (Exception e) {
            Log.e("TrackPointDbManager", "fatal insert:", e);
        }
    }


    public long count() {
        long result = 0L;
        try {
            if (dao != null) {
                QueryBuilder<DbTrackPointInfo> builder = dao.queryBuilder();
                if (builder != null) {
                    // Counts all stored rows; 0 can also mean there is no dao or the query failed.
                    result = builder.count();
                }
            }
        } catch (Exception e) {
            Log.e("TrackPointDbManager", "fatal queryTotal:", e);
        }
        return result;
    }

    @NonNull
    public List<DbTrackPointInfo> query(int limit) {
        List<DbTrackPointInfo> result = null;
        try {
            if (dao != null) {
                QueryBuilder<DbTrackPointInfo> builder = dao.queryBuilder();
                if (builder != null) {
                    // The limit caps the batch, e.g. limit 50 returns at most 50 rows, in no
                    // specified order.
                    QueryBuilder<DbTrackPointInfo> limitBuilder = builder.limit(limit);
                    if (limitBuilder != null) {
                        result = limitBuilder.list();
                    }
                }
            }
            if (result == null) {
                result = CollectionsKt.emptyList();
            }
        } catch (Exception e) {
            result = CollectionsKt.emptyList();
            Log.e("TrackPointDbManager", "fatal query:", e);
        }
        return result;
    }

    public void delete(@Nullable Long key) {
        try {
            if (dao != null) {
                dao.deleteByKey(key);
            }
        } catch (Exception e) {
            Log.e("TrackPointDbManager", "fatal delete:" + e);
        }
    }

}
