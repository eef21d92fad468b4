/*
 * Maps a theme, sharpness, state and effect flag to a video path, held in memory and mirrored to a
 * JSON file. init must run before sync2, because the file fields are lateinit. insert2 changes
 * memory only. sync2 loads the file on the handler thread and, when autoSync is false, overlays
 * memory onto it and saves the result before copying everything into memory. query2 reads memory
 * only, and effect entries are stored as JSON arrays that are unwrapped on the way out.
 */
package com.landaren.videowallpaper.data.pathmap

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.log.Logger
import app.video.binding.FileIo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 业务类，配置 videoPath 并承担其读、写功能。
 *
 * @see init 初始化地址值
 * @see insert2 映射中插入地址值
 * @see sync2 更新地址映射
 * @see query2 查询地址值
 *
 * @see LifecycleObserver 生命周期观察者
 * @see onContextDestroy
 * @see loadMap 加载映射文件
 * @see saveMap 保存映射文件
 */
class VideoPathConfig : LifecycleObserver {
    /**
     * When true, sync2 only pulls the file into memory and never writes it.
     */
    private var autoSync: Boolean = false

    private lateinit var contextFilesDir: File
    private lateinit var videoPathFile: File
    private var contextRef: WeakReference<Context>? = null

    /**
     * 地址映射的内存缓存，供 [query2] 查询。
     */
    private val pathMap = ConcurrentHashMap<String, String>()

    /**
     * ${theme}_${sharpness}_${state}_effects
     */
    private fun effectKey(theme: String, sharpness: String, state: String): String =
        "${theme}_${sharpness}_${state}_effects"

    /**
     * ${theme}_${sharpness}_${state}
     */
    private fun plainKey(theme: String, sharpness: String, state: String): String =
        "${theme}_${sharpness}_${state}"

    /**
     * 加载映射文件，并转换为 Map
     */
    private fun loadMap(file: File): Map<String, String> {
        // Any failure, such as a missing file or malformed JSON, is logged and treated as an empty
        // map, so a sync never aborts here.
        return try {
            val pathMapJson = file.readText()

            // A freshly created file is empty and maps to no entries.
            if (pathMapJson == "") return mapOf()

            (gson.fromJson(pathMapJson, PathMapTypeToken().type) as Map<String, String>?)
                ?: mapOf()
        } catch (e: Throwable) {
            Log.e(LOG_TAG, "fatal loadVideoPath:", e)
            mapOf()
        }
    }

    class PathMapTypeToken : TypeToken<Map<String, String>>()

    class PathListTypeToken : TypeToken<List<String>>()


    /**
     * 将 Map 转换为文件并保存
     */
    private fun saveMap(file: File, map: Map<String, String>) {
        Logger.debug("saveVideoPath() called with: file = $file, map = $map")

        /**
         * FileOutputStream truncates the file, so the saved map replaces the old content entirely.
         */
        gson.toJson(map).also { json ->
            FileOutputStream(file).use { FileIo.saveToLocal(json, it) }
        }
    }

    /**
     * 在活动销毁时，退出处理器线程
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onContextDestroy() {
        Logger.debug("onContextDestroy() called")
        // Posts made after this point are not delivered, because the looper has quit.
        handlerThread.quitSafely()
    }

    /**
     * @param theme 视频主题
     * @param sharpness 视频清晰度
     * @param state 视频状态
     * @param isEffect 播放模式，true = 特效地址，false = 普通地址
     */
    fun query2(
        theme: String,
        state: String,
        sharpness: String,
        isEffect: Boolean = false
    ): String? {
        Logger.debug("query() called with: theme = $theme, state = $state, " +
                "sharpness = $sharpness, isEffect = $isEffect")

        // Any blank part yields null and no lookup happens. Note that the parameter order differs
        // from the key order: query2("sea", "idle", "hd") looks up "sea_hd_idle", or
        // "sea_hd_idle_effects" when isEffect is true.
        if (arrayOf(theme, sharpness, state).any(String::isBlank)) {
            return null
        }

        val value =
            pathMap[if (!isEffect) plainKey(theme, sharpness, state) else effectKey(
                theme,
                sharpness,
                state
            )] ?: return null

        // Effect values are JSON arrays of paths, and only the first element is returned.
        return if (!isEffect) value else (gson.fromJson(
            value,
            PathListTypeToken().type
        ) as List<String>?)?.first()
    }

    /**
     * Started at construction, before init, so the thread exists even if init is never called.
     */
    private val handlerThread = HandlerThread(LOG_TAG).apply { start() }
    private val handler = Handler(handlerThread.looper)

    private val gson = Gson()

    fun release() {
        onContextDestroy()
    }

    /**
     * 初始化映射文件
     */
    fun init(context: Context, autoSync: Boolean) {
        contextRef = WeakReference(context)
        this.autoSync = autoSync
        contextFilesDir = context.filesDir
        // Builds filesDir/wallpaper_path/wallpaper_path.json, creating the directory and an empty
        // file if needed.
        videoPathFile = File(
            File(contextFilesDir, DIR_NAME).also {
                if (!it.exists()) {
                    it.mkdir()
                }
            }, FILE_NAME
        ).also {
            if (!it.exists()) {
                it.createNewFile()
            }
        }
        Logger.info("init: context is LifecycleOwner ${context is LifecycleOwner}")
    }

    /**
     * 异步同步，将文件映射复制到内存映射中。
     *
     * @param syncEnd 同步结束后执行的函数
     *
     * @see query2 查询地址
     */
    fun sync2(syncEnd: (() -> Unit)? = null) {
        Logger.debug("sync() called with: syncEnd = $syncEnd")
        handler.post {
            // With autoSync off, memory wins on key conflicts. For example, file {"a":"x"} and
            // memory {"a":"y","b":"z"} save as {"a":"y","b":"z"}. With autoSync on, file values
            // overwrite memory, and keys that exist only in memory stay unsaved.
            var fileMap = loadMap(videoPathFile)
            if (!autoSync) {
                fileMap = fileMap + pathMap
                saveMap(videoPathFile, fileMap)
            }
            // putAll only adds or overwrites, so keys missing from the file are never removed from
            // memory.
            pathMap.putAll(fileMap)
            syncEnd?.invoke()
        }
    }

    /**
     * @param theme 视频文件主题
     * @param sharpness 视频文件清晰度
     * @param state 视频文件状态
     * @param path 需要插入视频文件映射的路径
     * @param isEffect true = 特效模式路径，false = 普通模式路径
     */
    fun insert2(
        theme: String,
        state: String,
        sharpness: String,
        path: String,
        isEffect: Boolean = false
    ) {
        Logger.debug(
            "insert() called with: theme = $theme, state = $state, " +
                    "sharpness = $sharpness, path = $path, isEffect = $isEffect"
        )
        if (arrayOf(theme, sharpness, state).any(String::isBlank)) {
            return
        }
        // Effect paths are wrapped as one-element JSON arrays, for example "/v.mp4" becomes
        // ["/v.mp4"], which query2 unwraps with first().
        pathMap[if (!isEffect) plainKey(theme, sharpness, state) else effectKey(
            theme,
            sharpness,
            state
        )] = if (!isEffect) path else gson.toJson(listOf(path))
    }


    private companion object {
        const val LOG_TAG = "VideoPathConfig"
        const val DIR_NAME = "wallpaper_path"

        const val FILE_NAME = "wallpaper_path.json"
    }

}
