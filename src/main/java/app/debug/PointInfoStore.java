/*
 * Saves and lists PointInfo records in a greenDAO database through a PushDebugItemInfoDao. init
 * must run first to open the database and set dao. Until then, queryPoints returns an empty list
 * and savePoint does nothing. The dao field is public and is shared by both operations.
 */
package app.debug;

import android.content.Context;

import com.landaren.desktopportal.debug.greendao.DaoMaster;
import com.landaren.desktopportal.debug.greendao.PushDebugItemInfoDao;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.query.QueryBuilder;

public final class PointInfoStore {

    public PushDebugItemInfoDao dao;

    @NotNull
    public final List<PointInfo> queryPoints(int limit) {
        QueryBuilder<PointInfo> queryBuilder;
        QueryBuilder<PointInfo> limitedBuilder;
        PushDebugItemInfoDao pushDebugItemInfoDao = this.dao;
        // A null at any step of the DAO, builder and limited-builder chain yields an empty
        // immutable list, never null.
        if (pushDebugItemInfoDao == null || (queryBuilder = pushDebugItemInfoDao.queryBuilder()) == null || (limitedBuilder = queryBuilder.limit(limit)) == null) {
            return CollectionsKt.emptyList();
        }
        List<PointInfo> list = limitedBuilder.list();
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        return list;
    }

    public final void init(@NotNull Context context) {
        // greenDAO's DevOpenHelper drops and recreates all tables on a schema upgrade, so stored
        // points are lost at that point.
        DatabaseOpenHelper helper = new DaoMaster.DevOpenHelper(context, "mihoyo_db_debug");
        this.dao = new DaoMaster(helper.getWritableDb()).newSession().getPushDebugItemInfoDao();
    }

    public final void savePoint(@NotNull PointInfo pointInfo) {
        PushDebugItemInfoDao pushDebugItemInfoDao = this.dao;
        if (pushDebugItemInfoDao != null) {
            // greenDAO's save updates the row when the entity already has a key and inserts it
            // otherwise.
            pushDebugItemInfoDao.save(pointInfo);
        }
    }
}
