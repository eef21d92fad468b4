/*
 * Keeps the subscribed listeners and a map of active tasks keyed by download id, and runs each
 * submitted DownloadTask on a shared thread pool. Tasks report back through onTaskEnd and
 * notifyListeners. notifyListeners moves to the main thread and gives each snapshot to every
 * listener whose filter accepts it. Pausing or deleting removes the task from the map and cancels
 * it, so the same id can be submitted again.
 */
package com.landaren.sora.download.core

import android.os.Handler
import android.os.Looper

import com.landaren.sora.download.config.DownloadConfig
import com.landaren.sora.download.core.task.DownloadTask
import com.landaren.sora.download.db.DOWNLOAD_DB
import com.landaren.sora.download.utils.FileUtil

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs download tasks on a pool of DownloadConfig.maxRunningTaskNum threads and posts their state
 * to the subscribed listeners on the main thread.
 */
internal object DownloadManager {

    private val listeners = CopyOnWriteArraySet<DownloadListener>()

    private val tasks = ConcurrentHashMap<String, DownloadTask>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The pool is built on first use, so maxRunningTaskNum is read at that moment; a value of 0 or
     * less still gives one thread. Extra tasks wait in the unbounded queue, and idle threads, core
     * ones included, stop after 60 seconds.
     */
    private val executor: ThreadPoolExecutor by lazy {
        val size = DownloadConfig.current.maxRunningTaskNum.coerceAtLeast(1)
        ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()) { runnable ->
            Thread(runnable, "pump-download").apply { isDaemon = true }
        }.apply { allowCoreThreadTimeOut(true) }
    }

    fun subscribe(listener: DownloadListener) {
        listener.isEnable = true
        listeners.add(listener)
    }

    fun unSubscribe(listener: DownloadListener) {
        listener.isEnable = false
        listeners.remove(listener)
    }

    /**
     * A request whose id is already waiting or running is dropped.
     */
    fun submit(request: DownloadRequest) {
        val task = DownloadTask(request)
        // The task is built before the check, but only the one that wins putIfAbsent is executed;
        // a duplicate is discarded without running.
        if (tasks.putIfAbsent(request.downloadId, task) != null) {
            return
        }
        executor.execute(task)
    }

    fun pause(id: String) {
        tasks.remove(id)?.cancel()
    }

    fun deleteById(id: String) {
        tasks.remove(id)?.cancel()
        // The database may not be used on the main thread, so from there the delete is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute { deleteRecord(id) }
        } else {
            deleteRecord(id)
        }
    }

    private fun deleteRecord(id: String) {
        val dao = DOWNLOAD_DB.infoDao()
        // With no stored record, nothing is deleted, files included.
        val info = dao.queryInfo(id) ?: return
        dao.deleteInfo(id)
        FileUtil.deleteFile(info.tempFile)
        FileUtil.deleteFile(File(info.filePath))
    }

    internal fun onTaskEnd(task: DownloadTask) {
        // Removes the entry only if the id still maps to this task, so a task submitted again
        // after a pause keeps its entry.
        tasks.remove(task.id, task)
    }

    internal fun notifyListeners(info: DownloadInfo) {
        mainHandler.post {
            listeners.forEach {
                if (it.filter(info)) {
                    it.downloading(info)
                }
            }
        }
    }
}
