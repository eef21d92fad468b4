/*
 * Keeps monitoring records in a greenDAO SQLite database named "wolf-apm" and serves them through
 * the WolfMonitorService operations plus extra query and delete helpers. Construction opens a
 * writable database and one session, then registers each DAO in a map keyed by its entity class's
 * simple name: the caller's extra bindings go in first, then the HTTP-log and exception DAOs.
 * Every operation finds its DAO by the simple name of the class it is given, so a class that was
 * never registered gives empty lists, zero, null or no action instead of an error.
 */
package app.monitor

import android.app.Application
import app.config.DaoBinding
import app.core.api.WolfLogger
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import com.landaren.wolf.base.greendao.DaoMaster
import com.landaren.wolf.base.greendao.DaoSession
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.WhereCondition

class DaoStorage(val application: Application, extraDaoProvider: ArrayList<DaoBinding> = arrayListOf()) : WolfMonitorService {

    private val dbName = "wolf-apm"
    /**
     * Keyed by simple name only, so a later binding replaces an earlier one with the same name;
     * the built-in HTTP-log and exception DAOs are added last and so replace extra bindings with
     * matching names.
     */
    private val daoMap: HashMap<String, AbstractDao<Any, Long>> = hashMapOf()
    private var session: DaoSession? = null

    init {
        // The database is opened synchronously in the constructor, so the thread that first builds
        // this object does the disk work.
        val devOpenHelper = DaoMaster.DevOpenHelper(application, dbName)
        val daoMaster = DaoMaster(devOpenHelper.writableDb)
        session = daoMaster.newSession()
        collectDaos(session!!, extraDaoProvider).forEach {
            daoMap[it.entityClass.simpleName] = it.dao
        }
    }

    private fun collectDaos(
        session: DaoSession,
        extraDaoProvider: ArrayList<DaoBinding>
    ): List<DaoBinding> {
        val result = arrayListOf<DaoBinding>()
        result.addAll(extraDaoProvider)
        // The unchecked casts let DAOs of different entity types share one map type.
        result.add(DaoBinding(WolfHttpLogInfo::class.java as Class<Any>, session.wolfHttpLogInfoDao as AbstractDao<Any, Long>))
        result.add(DaoBinding(WolfExceptionInfo::class.java as Class<Any>, session.wolfExceptionInfoDao as AbstractDao<Any, Long>))
        return result
    }

    /**
     * Scans the DAO's properties in order and returns the first one whose name matches; gives null
     * when the DAO is null or no property matches.
     */
    private fun <T> findProperty(dao: AbstractDao<T, Long>?, name: String): Property? {
        dao?.properties?.forEach {
            if (it.name == name) {
                return it
            }
        }
        return null
    }

    private fun <T> getDao(clazz: Class<T>): AbstractDao<T, Long>? {
        // The unchecked cast trusts that the map entry for this simple name was registered with a
        // DAO for this class.
        return daoMap.get(clazz.simpleName) as AbstractDao<T, Long>?
    }

    private fun <T : WolfInfoProtocol> loadByRowId(clazz: Class<T>, id: Long): T? {
        return getDao(clazz)?.loadByRowId(id)
    }

    override fun <T : WolfInfoProtocol> queryKeys(clazz: Class<T>, columnName: String): List<String> {
        val dao = getDao(clazz)
        if (dao != null) {
            // For a column "pageName" and a table "T" this builds "SELECT DISTINCT pageName FROM
            // T;" and runs it on the session's raw database.
            val sql = "SELECT DISTINCT $columnName FROM ${dao.tablename};"
            val cursor = session?.database?.rawQuery(sql, null)
            cursor?.use {
                val keys: ArrayList<String> = arrayListOf<String>()
                while (it.moveToNext()) {
                    // Reads only the first column of each row, as a string.
                    keys.add(it.getString(0))
                }
                return keys
            }
        }
        return emptyList()
    }

    fun <T : WolfInfoProtocol> queryList(clazz: Class<T>, condition: WhereCondition? = null, sortField: String = "time", limit: Int = 0, orderDesc: Boolean = false): List<T> {
        val dao = getDao(clazz)
        val sortProperty = findProperty(dao, sortField)
        val queryBuilder = dao?.queryBuilder()
        // A limit of 0 means no limit; a limit of 20 returns at most 20 rows in the chosen order.
        if (limit != 0) {
            queryBuilder?.limit(limit)
        }
        WolfLogger.debug("orderDesc:$orderDesc")
        if (orderDesc) {
            queryBuilder?.orderDesc(sortProperty)
        } else {
            queryBuilder?.orderAsc(sortProperty)
        }

        if (condition != null) {
            queryBuilder?.where(condition)
        }
        // An unregistered class leaves the builder null, so the result is an empty list.
        return queryBuilder?.build()?.list() ?: emptyList()
    }

    override fun save(obj: WolfInfoProtocol) {
        getDao(obj.javaClass)?.let {
            // greenDAO's save inserts the entity or updates it depending on whether it already has
            // a key.
            it.save(obj)
            WolfLogger.debugTagged("wolf-storage-log", "save data time : ${obj.time} name : ${obj.pageName} class:${obj.javaClass.name}")
        }
    }

    override fun <T> deleteAll(clazz: Class<T>) {
        getDao(clazz)?.deleteAll()
    }

    override fun <T> count(clazz: Class<T>): Long {
        // An unregistered class counts as 0.
        return getDao(clazz)?.queryBuilder()?.count() ?: 0
    }

    override fun <T : WolfInfoProtocol> load(clazz: Class<T>, id: Long): T? {
        return loadByRowId(clazz, id)
    }

    override fun <T : WolfInfoProtocol> update(clazz: Class<T>, obj: WolfInfoProtocol, id: Long) {
        // The DAO comes from the object's runtime class, while the existence check below uses the
        // class passed in.
        val dao = getDao(obj.javaClass)
        if (dao != null) {
            // 按行号查不到则新增，否则更新
            if (loadByRowId(clazz, id) == null) {
                dao.save(obj)
            } else {
                dao.update(obj)
            }
        }
    }

    fun <T : WolfInfoProtocol> deleteWhere(clazz: Class<T>, condition: WhereCondition) {
        // Loads every match through queryList, sorted by "time" ascending with no limit, and then
        // deletes the rows one at a time.
        queryList(clazz, condition).forEach {
            getDao(clazz)?.delete(it)
        }
    }

    override fun <T> delete(clazz: Class<T>, id: Long) {
        // Deletes by primary key, whereas load looks the row up by SQLite row id.
        getDao(clazz)?.deleteByKey(id)
    }
}
