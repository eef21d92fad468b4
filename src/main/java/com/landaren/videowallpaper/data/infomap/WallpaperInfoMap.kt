/*
 * Keeps an in-memory table of WallpaperInfo by id and mirrors it to a JSON file under the app's
 * files directory. Callers read and write the table directly, and nothing reaches disk until
 * sync() posts a task to the private handler thread. That task merges the file into memory,
 * keeping whichever copy of an entry has the later lastUpdateTime, then rewrites the file from the
 * merged table. Once ON_DESTROY arrives or release() is called, the handler thread quits and the
 * public methods return null or false.
 */
package com.landaren.videowallpaper.data.infomap

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.log.Logger
import app.video.binding.FileIo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class WallpaperInfoMap(private val context: Context, private val autoSync: Boolean) :
    LifecycleObserver {
    private val gson = Gson()

    companion object {
        const val THREAD_NAME = "InfoMap"
        const val DIR_NAME = "group_config_data"

        const val FILE_NAME = "wallpaper_info_map.json"
    }

    /**
     * Concurrent because callers use it on their own thread while sync tasks merge into it on the
     * handler thread.
     */
    private val wallpapers = ConcurrentHashMap<String, WallpaperInfo>()

    private val handlerThread = HandlerThread(THREAD_NAME).apply { start() }
    private val handler = Handler(handlerThread.looper)

    /**
     * Created eagerly in the constructor. An empty file parses to null with Gson, so the first
     * sync merges nothing and only writes.
     */
    private val infoFile = run {
        val mapDir = File(context.filesDir, DIR_NAME)
        if (!mapDir.exists()) {
            mapDir.mkdir()
        }
        File(mapDir, FILE_NAME).also {
            if (!it.exists()) {
                it.createNewFile()
            }
        }
    }

    private fun readFile(file: File): String? {
        return if (!file.exists()) {
            null
        } else {
            file.inputStream().use { FileIo.getFileContent(it) }
        }
    }

    private fun writeFile(file: File, text: String) {
        file.outputStream().use {
            FileIo.saveToLocal(text, it)
        }
    }

    @WorkerThread
    private fun readSync2() {
        Logger.debug("readSync() called")

        val infoJson = readFile(infoFile)

        (if (infoJson == null) null else gson.fromJson(
            infoJson,
            InfoMapTypeToken().type
        ) as Map<String, WallpaperInfo>?)?.forEach { (key, it) ->
            var info = it
            // The stored copy wins only when it is strictly newer. For example, memory at 200
            // against file at 100 keeps memory, but equal times take the file's copy. Ids present
            // only in memory are left untouched.
            wallpapers[key]?.let { local ->
                // 本地较新
                if (local.lastUpdateTime > info.lastUpdateTime) {
                    info = local
                }
            }
            wallpapers[key] = info
        }

    }

    @WorkerThread
    private fun writeSync2() {
        Logger.debug("writeSync() called")

        // Runs right after readSync2, so the file ends up holding the union of both sides.
        val mapJson = gson.toJson(wallpapers)
        writeFile(infoFile, mapJson)
    }

    private var destroyed = false

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onContextDestroy() {
        Logger.debug("onContextDestroy() called")
        // This is one-way. After it is set, getInfo, putInfo and sync all refuse to work.
        destroyed = true
        handlerThread.quitSafely()
    }

    fun getInfo(id: String): WallpaperInfo? {
        return if (destroyed) {
            null
        } else wallpapers[id]
    }

    fun isAutoSync() = autoSync

    fun sync(syncEnd: (() -> Unit)? = null): Boolean {
        return if (destroyed) {
            false
        } else {
            // The read runs before the write in one task. syncEnd runs on the handler thread, not
            // on the caller's thread.
            handler.post {
                readSync2()
                writeSync2()
                syncEnd?.invoke()
            }
            true
        }
    }


    fun putInfo(id: String, info: WallpaperInfo): Boolean {
        return if (destroyed) {
            false
        } else {
            // Memory only. The change is persisted by the next sync().
            wallpapers[id] = info
            true
        }
    }

    fun getContext() = context

    fun isEmpty(): Boolean {
        return wallpapers.isEmpty()
    }

    class InfoMapTypeToken : TypeToken<Map<String, WallpaperInfo>>()
    fun release() {
        onContextDestroy()
    }
}
