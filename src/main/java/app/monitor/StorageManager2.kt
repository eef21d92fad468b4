/*
 * Runs all monitoring storage through one singleton: init records the application and config,
 * queues a task that empties the configured tables, and then removes over-limit tables on the
 * calling thread. The DaoStorage is built lazily on first use from mApp and config, so init must
 * run before any other storage call. Saves, queries and table clears go through TaskExecutor on a
 * private thread pool. An async save passes a follow-up task that tells the registered listeners
 * about the saved object.
 */
package app.monitor

import android.app.Application
import app.config.StorageConfig
import app.core.api.FeatureStore
import app.core.api.WolfLogger
import app.core.util.ProcessUtils
import app.core.util.TaskExecutor
import com.landaren.wolf.base.entities.WolfExceptionInfo
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import com.landaren.wolf.base.entities.WolfInfoProtocol
import io.reactivex.disposables.Disposable
import org.greenrobot.greendao.Property
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 监控数据存储管理
 */
object StorageManager2 {
    /**
     * Must be set by init before the DaoStorage is first built; reading it earlier throws because
     * it is lateinit.
     */
    private lateinit var mApp: Application
    /**
     * Read only when the DaoStorage is first built, so a later change to extraDaoProvider has no
     * effect.
     */
    var config: StorageConfig = StorageConfig()

    /**
     * The deque is unbounded, so once five threads are busy new tasks wait in the queue instead of
     * starting more threads; idle threads, core ones included, end after 10 seconds.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(5, 10, 10L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), DbThreadFactory).apply { allowCoreThreadTimeOut(true) }

    /**
     * 监听数据变化
     */
    var listeners: ArrayList<StorageListener> = arrayListOf()
    val pendingJobs = arrayListOf<Disposable>()

    /**
     * Kotlin's default lazy mode is synchronized, so threads that race here still share one
     * DaoStorage.
     */
    private val storageLazy: Lazy<DaoStorage> = lazy(DaoStorageProvider)

    object DaoStorageProvider : () -> DaoStorage {
        override fun invoke(): DaoStorage = DaoStorage(mApp, config.extraDaoProvider)
    }

    private val dao: DaoStorage by storageLazy

    fun init(application: Application, config: StorageConfig) {
        this.mApp = application
        this.config = config
        // InitTask runs on the pool, so the count checks below may run before or after its
        // clearing.
        TaskExecutor.instance.run(task = InitTask, executor = executor, afterTask = null)
        /**
         * 删除超过限制条数的日志
         */
        config.maxCountMap.forEach{
            val clazz = ProcessUtils.getLogInfoClass(it.key)
            val count =dao.count(clazz)
            // The whole table is emptied, not cut down: a limit of 500 with 620 stored rows leaves
            // 0 rows.
            if(count>it.value){
                dao.deleteAll(clazz)
            }
        }
        WolfLogger.debug("WolfStorage init success!!")
    }

    object InitTask : () -> Unit {
        override fun invoke() {
            config.clearTypes.forEach {
                dao.deleteAll(ProcessUtils.getLogInfoClass(it))
            }
        }
    }


    /**
     * 异步存储监控数据并通知存储监听器
     */
    fun saveAsync(obj: WolfInfoProtocol) {
        // SaveTask is the work on the pool, and NotifyData is passed as the after-task that
        // informs listeners of the same object.
        val job: Disposable = TaskExecutor.instance.run(task=SaveTask(obj), executor = executor, afterTask = NotifyData(obj))

        try {
            pendingJobs.add(job)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清空表
     */
    fun <T> clearTable(clazz: Class<T>) {
        TaskExecutor.instance.run(task = { dao.deleteAll(clazz) }, executor = executor)
    }

    /**
     * 异步查询
     */
    fun <T : WolfInfoProtocol> queryAsync(
        ktClass: Class<T>,
        where: Pair<Property, Any?>? = null,
        sortField: String = "time",
        limit: Int = 0,
        orderDesc: Boolean = false,
        loadResult: (List<T>) -> Unit
    ) {
        TaskExecutor.instance.run(
            task = { dao.queryList(ktClass, where?.let { (it.first.eq(it.second)) }, sortField, limit, orderDesc) },
            executor = executor,
            afterTask = loadResult
        )
    }


    fun saveAndNotify(obj: WolfInfoProtocol) {
        // Runs on the caller's thread, unlike saveAsync, and notifies listeners right after the
        // write.
        dao.save(obj)
        notifyListeners(obj)
    }

    /**
     * 通知存储监听器
     */
    fun notifyListeners(data: Any) {
        // Listeners are called one after another on whichever thread calls this method.
        listeners.forEach {
            it.onDataChanged(data)
        }
    }

    /**
     * 清理表
     */
    private fun clearByName(name: String) {
        // Names other than the exception and network features are ignored.
        when (name) {
            FeatureStore.exception.name -> clearTable(WolfExceptionInfo::class.java)
            FeatureStore.net.name -> clearTable(WolfHttpLogInfo::class.java)
        }
    }

    /**
     * 清理指定类型数据
     */
    fun clearExpired() {
        // Both tables are emptied completely, each by a task on the pool; no record age is checked
        // here.
        clearByName(FeatureStore.exception.name)
        clearByName(FeatureStore.net.name)
    }

    /**
     * 数据存储监听
     */
    interface StorageListener {
        fun onDataChanged(bean: Any)
    }

    object DbThreadFactory : ThreadFactory {
        override fun newThread(runnable: Runnable): Thread {
            // The millisecond suffix keeps thread names apart unless two threads are created in
            // the same millisecond.
            return Thread(runnable, "wolf_db_manager_thread" + System.currentTimeMillis())
        }
    }

    class SaveTask (val data: WolfInfoProtocol): () -> Unit {
        override fun invoke() {
            dao.save(data)
        }

    }

    class NotifyData (val data: WolfInfoProtocol): () -> Unit {
        override fun invoke() {
            notifyListeners(data)
        }
    }
}
