package app.wallpaper

import android.content.Context
import app.video.binding.ContextScope
import app.video.binding.FileIo
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.log.Logger
import app.util2.applySchedulers
import app.util2.getApplication
import com.google.gson.Gson
import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.beans.CycleMode
import com.landaren.videowallpaper.data.OtherConfig
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.data.SelectWallpaper
import com.landaren.videowallpaper.jsstate.RunMode
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object SelectWallpaperStore {

    /**
     * All file access builds the same path, filesDir/select_wallpaper/select_wallpaper.json, so
     * saving, loading and deleting always act on one file that holds a single selection.
     */
    const val DIR_NAME = "select_wallpaper"
    const val JSON_FILE_NAME = "select_wallpaper.json"

    // 当前壁纸数据的缓存
    private var currentWallpaper: SelectWallpaper? = null
    /**
     * Returns only the in-memory cache and never reads the file, so it stays null until
     * loadSelectWallpaper, saveSelectWallpaper2 or setCurrentWallpaper has filled it.
     */
    fun getCurrentWallpaper(): SelectWallpaper? {
        return currentWallpaper
    }

    /**
     * Replaces the cache without writing to disk, so the next update call merges its values onto
     * this object rather than onto the stored file.
     */
    fun setCurrentWallpaper(c: SelectWallpaper?) {
        currentWallpaper = c
    }

    fun deleteSelectWallpaper(context: Context) {
        // Uses the same directory and file name as the save and load methods.
        val sp = File(context.filesDir, DIR_NAME)
        val selectedWalls = File(sp, JSON_FILE_NAME)
        Logger.info("deleteSelectedWall:" + selectedWalls.absolutePath)
        // Deleting removes the file and clears currentWallpaper, so later
        // getCurrentWallpaper and update calls no longer see the removed selection.
        if (selectedWalls.exists()) {
            selectedWalls.delete()
        }
        currentWallpaper = null
    }

    /**
     * 获取需要保存的image配置, 有可能有dyamic有可能有static
     **/
    @JvmStatic
    fun pickConfig(wallpaper: SelectWallpaper?): OtherConfig? {
        // The match is exact and case sensitive, so a null wallpaper, a null format or a value
        // such as "static" yields null.
        return when (wallpaper?.format) {
            "Static" -> wallpaper?.staticConfig
            "Dynamic" -> wallpaper?.dynamicConfig
            else -> null
        }
    }

    /**
     * 保存壁纸选中配置
     * @param context 上下文
     * @param id 必填, 壁纸id
     * @param sharpness 清晰度
     * @param format 格式
     *
     * **/
    fun saveSelectWallpaper2(
        context: Context,
        id: String,
        sharpness: String,
        runMode: RunMode,
        isVolume: Boolean,
        color: PlayBackgroundColor?,
        playType: PlayType?,
        format: String?,
        staticConfig: OtherConfig?,
        dynamicConfig: OtherConfig?,
        scene: String,
    ) {
        //获取目录
        val sp = File(context.filesDir, DIR_NAME)
        //没有就创建目录
        if (!sp.exists()) {
            // The directory is created first because the file below cannot be created in a missing
            // directory.
            sp.mkdirs()
        }
        //获取壁纸文件
        val selectWall = File(sp, JSON_FILE_NAME)
        //没有就创建文件
        if (!selectWall.exists()) {
            // FileOutputStream replaces any existing content, so each save rewrites the whole file
            // rather than appending to it.
            selectWall.createNewFile()
        }
        // 真正的保存数据
        val selectWallpaper =
            SelectWallpaper(id, sharpness, runMode, playType, isVolume, color, format, staticConfig, dynamicConfig, scene)
        // The whole SelectWallpaper is serialized, so the file always holds the complete latest
        // selection.
        val json = Gson().toJson(selectWallpaper)
        // use closes the stream even when saveToLocal throws.
        FileOutputStream(selectWall).use { FileIo.saveToLocal(json, it) }
        Logger.debug("saveSelectWallpaper() called with: context = $context, id = $id, sharpness = $sharpness, runMode = $runMode, isVolume = $isVolume, backgroundColor = $color, playType = $playType, staticConfig = $staticConfig, dynamicConfig = $dynamicConfig")

        // 缓存一份在内存
        currentWallpaper = selectWallpaper
    }

    /**
     * 更新壁纸循环模式
     * **/
    fun updateCycleMode(
        staticCycleMode: CycleMode? = null,
        staticLoopPeriod: Long? = null,
        dynamicCycleMode: CycleMode? = null,
        dynamicLoopPeriod: Long? = null,
        isAsync: Boolean? = null,
        context: Context? = null,
    ) {
        // When nothing is cached, this tries to fill the cache from disk, using the given context
        // or else the application, before reading the old values below.
        if (currentWallpaper == null) {
            loadSelectWallpaper(context ?: getApplication())
        }
        // Each field is merged separately: for example, with staticCycleMode given and
        // staticLoopPeriod null, the new mode is paired with the stored loop period.
        val sc = OtherConfig(
            cycleMode = staticCycleMode ?: currentWallpaper?.staticConfig?.cycleMode,
            loopPeriod = staticLoopPeriod ?: currentWallpaper?.staticConfig?.loopPeriod
        )
        val dc = OtherConfig(
            cycleMode = dynamicCycleMode ?: currentWallpaper?.dynamicConfig?.cycleMode,
            loopPeriod = dynamicLoopPeriod ?: currentWallpaper?.dynamicConfig?.loopPeriod,
        )
        // Both configs are always non-null objects here, so updateSelectWallpaper takes them as
        // given instead of falling back to the stored configs.
        return updateSelectWallpaper(
            staticConfig = sc, dynamicConfig = dc, isAsync = isAsync, context = context
        )
    }

    /**
     * 更新壁纸信息的其中一部分;
     * 参数为 null 时沿用当前壁纸的值;
     * **/
    fun updateSelectWallpaper(
        id: String? = null,
        sharpness: String? = null,
        runMode: RunMode? = null,
        isVolume: Boolean? = null,
        backgroundColor: PlayBackgroundColor? = null,
        playType: PlayType? = null,
        staticConfig: OtherConfig? = null,
        dynamicConfig: OtherConfig? = null,
        isAsync: Boolean? = null,
        context: Context? = null,
        scene: String? = null,
    ) {
        // The cache wins over the file. If neither exists, wallpaper is null, the let block is
        // skipped, and nothing is saved.
        val wallpaper = currentWallpaper ?: loadSelectWallpaper(getApplication())
        wallpaper?.let {
            //如果不传 context, 就去使用 getApplication()
            val realContext: Context = context ?: getApplication()
            // Only isAsync == true takes the Rx path; false and null both save on the calling
            // thread. In both branches, an id or sharpness that is null or blank (for example "")
            // keeps the stored value, format is always carried over unchanged, and a missing scene
            // falls back to the stored scene and then to "default".
            return if (isAsync == true) {
                saveSelectWallpaperAsync(
                    realContext, id?.ifBlank { it.id } ?: it.id,
                    sharpness?.ifBlank { it.sharpness } ?: it.sharpness,
                    runMode ?: it.runMode,
                    isVolume ?: it.isVolume,
                    backgroundColor ?: it.backgroundColor,
                    playType ?: it.playType,
                    it.format,
                    staticConfig ?: it.staticConfig,
                    dynamicConfig ?: it.dynamicConfig,
                    scene ?: it.scene ?: "default",
                )
            } else {
                saveSelectWallpaper2(
                    realContext,
                    id?.ifBlank { it.id } ?: it.id,
                    sharpness?.ifBlank { it.sharpness } ?: it.sharpness,
                    runMode ?: it.runMode,
                    isVolume ?: it.isVolume,
                    backgroundColor ?: it.backgroundColor,
                    playType ?: it.playType,
                    it.format,
                    staticConfig ?: it.staticConfig,
                    dynamicConfig ?: it.dynamicConfig,
                    scene ?: it.scene ?: "default",
                )
            }
        }
    }

    /**
     * 读取壁纸
     * **/
    fun loadSelectWallpaper(context: Context): SelectWallpaper? {
        //获取目录
        val sp = File(context.filesDir, DIR_NAME)
        //获取壁纸文件
        val selectWall = File(sp, JSON_FILE_NAME)
        //没有文件返回，知道没有选中的壁纸
        if (!selectWall.exists()) {
            // A missing file returns null and leaves the current cache as it was.
            return null
        }
        val fis: FileInputStream?
        try {
            // The stream is opened separately, so an open failure is logged and returns null
            // before any parsing starts.
            fis = FileInputStream(selectWall)
        } catch (e: Exception) {
            Logger.error(e.message.toString())
            return null
        }
        return try {
            // use closes the input stream whether reading succeeds or throws.
            val json = fis.use { FileIo.getFileContent(it) }
            // The parsed object becomes the new cache. On a read or parse error, the catch below
            // returns null and the cache is left unassigned.
            Gson().fromJson(json, SelectWallpaper::class.java).also {
                // 加载后缓存一份
                currentWallpaper = it
            }
        } catch (e: Exception) {
            Logger.error(e.message.toString())
            null
        }
    }

    /**
     * 为了处理 场景与存储文件建立关联
     * **/
    fun getScene(selectedWall: SelectWallpaper): String {
        // A stored null scene is treated the same as "default", which keeps file naming stable for
        // older saves that have no scene.
        return selectedWall.scene ?: "default"
    }

    fun getIndexName(selectedWall: SelectWallpaper): String {
        // The default scene maps to "index.js"; any other scene gets a prefix, for example scene
        // "night" gives "night_index.js".
        return if (getScene(selectedWall) == "default") {
            "index.js"
        } else {
            "${getScene(selectedWall)}_index.js"
        }
    }

    fun getTripleName(selectedWall: SelectWallpaper): String {
        // Same rule as getIndexName: for example, "default" gives "tripleList.json" and "night"
        // gives "night_tripleList.json".
        return if (getScene(selectedWall) == "default") {
            "tripleList.json"
        } else {
            "${getScene(selectedWall)}_tripleList.json"
        }
    }


    /**
     * 异步执行, 保存成功只有一个回调, 没有失败的回调;
     * **/
    fun saveSelectWallpaperAsync(
        context: Context,
        id: String,
        sharpness: String,
        runMode: RunMode,
        isVolume: Boolean,
        backgroundColor: PlayBackgroundColor?,
        playType: PlayType?,
        format: String?,
        staticConfig: OtherConfig?,
        dynamicConfig: OtherConfig?,
        scene: String,
    ) {
        // The save runs only when this chain is subscribed. The single Consumer handles just the
        // emitted value, which is why no failure callback exists.
        val disposable: Disposable = (Observable.create(
                SaveSubscriber(
                    context,
                    id,
                    sharpness,
                    runMode,
                    isVolume,
                    backgroundColor,
                    playType,
                    format,
                    staticConfig,
                    dynamicConfig,
                    scene,
                )
            )).applySchedulers().subscribe(SaveFinishConsumer(id))

        // The subscription is tied to the lifecycle owner that ContextScope finds for this
        // context, so its disposal follows that owner.
        disposable.disposeOnDestroy2(ContextScope.getLifecycleOwner(context))
    }

    /**
     * Only logs the wallpaper id when the save finishes; the emitted Boolean is ignored.
     */
    class SaveFinishConsumer(private val id: String) : Consumer<Boolean> {

        override fun accept(aBoolean: Boolean?) {
            Logger.info("saveSelectWallpaperAsync finish videoId:$id")
        }
    }

    /**
     * Captures every argument at creation time, so the values written are those passed to
     * saveSelectWallpaperAsync, even if the cache changes before the save runs.
     */
    class SaveSubscriber(
        val context: Context,
        val id: String,
        val sharpness: String,
        val runMode: RunMode,
        val isVolume: Boolean,
        val backgroundColor: PlayBackgroundColor?,
        val playType: PlayType?,
        val format: String?,
        val staticConfig: OtherConfig?,
        val dynamicConfig: OtherConfig?,
        val scene: String,
    ) : ObservableOnSubscribe<Boolean> {

        /**
         * Calls the same synchronous save, which writes the file and then replaces the cache.
         */
        override fun subscribe(emmiter: ObservableEmitter<Boolean>) {
            saveSelectWallpaper2(
                context,
                id,
                sharpness,
                runMode,
                isVolume,
                backgroundColor,
                playType,
                format,
                staticConfig,
                dynamicConfig,
                scene,
            )
            // Emits a single true value, and only after saveSelectWallpaper2 has returned without
            // throwing.
            emmiter.onNext(java.lang.Boolean.valueOf(true))
        }
    }
}
