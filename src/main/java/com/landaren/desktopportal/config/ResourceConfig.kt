/*
 * Keeps the app's wallpaper resource state as JSON files under the files directory and holds the
 * wallpaper groups and the web config in memory. saveFile and readFile put every shared JSON file
 * in one "group_config_data" subfolder, while the info for one wallpaper sits in a folder named by
 * that wallpaper's id. readLocalData loads the groups and the web config on an io thread and
 * stores them on the main thread. The update methods change the cached groups and then rewrite the
 * whole group file, so they change nothing until saveResourceData or readLocalData has filled the
 * cache. Asset copying, script unzipping, channel lists and saved color choices are handled
 * alongside.
 */
package com.landaren.desktopportal.config

import android.content.Context
import app.log.Logger
import app.util2.getApplication
import app.player.bridge.AssetCopier
import app.util2.readStream
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.image.glide.getScene
import app.image.glide.selectThisWallpaper
import app.image.glide.FileUtilsKt.unzipFile
import app.image.glide.FileUtilsKt.writeString
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.LocalColorSelectBean
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperChannelBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.bean.WallpaperScript
import com.landaren.desktopportal.bean.WallpaperScriptConfig
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object ResourceConfig {

    /**
     * 解压后资源文件夹名字
     */
    const val ASSERT_RESOURCE_DIR_NAME = "resource"

    /**
     * 保存资源配置文件夹
     */
    const val RESOURCE_SAVE_GROUP_DIR_NAME = "group_config_data"

    /**
     * 保存资源配置文件夹
     */
    const val RESOURCE_SAVE_SCRIPT_DIR_NAME = "web_script"

    /**
     * 保存资源配置数据名称
     */
    const val RESOURCE_SAVE_GROUP_ALL_DATA_FILE_NAME = "group_all_data.json"

    /**
     * 保存资源配置数据名称
     */
    const val RESOURCE_SAVE_SCRIPT_DATA_FILE_NAME = "web_script_data.json"

    /**
     * 保存的单个壁纸信息配置数据名称
     */
    private const val SINGLE_WALLPAPER_SAVE_DATA_FILE_NAME = "wallpaper.json"

    /**
     * web配置参数
     */
    private const val WEB_CONFIG_FILE_NAME = "web_config.json"


    /**
     * 缓存的壁纸分组数据，方便编辑
     */
    @Volatile
    private var groupData: List<WallpaperGroupBean>? = null

    /**
     * 壁纸channel配置
     */
    private const val RESOURCE_SAVE_CHANNEL_DATA_FILE_NAME = "channel_config_data.json"

    /**
     * web 环境变量
     */
    private const val RESOURCE_SAVE_WEB_SETTING_CONFIG_FILE_NAME = "web_setting_config_data.json"
    /**
     * In-memory web config, set by saveResourceData, saveWebConfig or readLocalData; getWebConfig
     * returns null until one of them has stored a value.
     */
    private var otherWebConfig: OtherWebConfigBean? = null

    /**
     * 选择的颜色文件
     */
    private const val SELECT_COLOR_WALLPAPER_SAVE_DATA_FILE_NAME = "select_color.json"

    /**
     * Logs the number of cached groups, then each group's key and the string form of its wallpaper
     * list, skipping groups whose list is null.
     */
    private fun dump() {
        Logger.info("dump() called group size ${groupData?.size}")
        groupData?.forEach {
            Logger.info("dump() called, ${it.key}")
            it.wallpapers?.let {
                Logger.info(
                    "dump() called,\t\t" +
                            "${it}"
                )
            }
        }
    }

    /**
     * 将资源数据拷贝至本地曾目录
     * @param isPadMode 是否为ipad模式
     * @param context
     * @param callback 结束回调
     * @param defaultId
     */
    fun copyResToLocal(
        defaultId: String, isPadMode: Boolean, context: Context, callback: () -> Unit
    ): Unit {
        // The copy runs on the io scheduler and the callback runs on the main thread. The emitted
        // success flag is never read, so callback runs after the copy whether it returned true or
        // false.
        Observable.create<Boolean> {
            val isSuc = AssetCopier.copyAssets(
                defaultId, isPadMode, context, ASSERT_RESOURCE_DIR_NAME, context.filesDir.path, false
            )
            it.onNext(isSuc)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                Logger.info("保存文件完成")
                callback.invoke()
            }

    }


    /**
     * 默认壁纸解压
     * @param context 应用context
     * @param defaultWallpaperBean 默认壁纸的信息
     */
    fun defaultWallpaperUnzip(context: Context, defaultWallpaperBean: WallpaperBean){
        defaultWallpaperBean.selectThisWallpaper(context, notify = false)
    }

    /**
     * 获取所有脚本置放的文件夹
     * @param context
     * @return
     */
    fun getAllScriptDir(context: Context): File {
        // Script folder lives at filesDir/web_script, apart from group_config_data, where
        // saveWallpaperScriptConfig writes the script config JSON; the folder is created on first
        // request.
        val rootDir = File(context.filesDir, RESOURCE_SAVE_SCRIPT_DIR_NAME)
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        return rootDir
    }

    /**
     * 获取播放列表文件夹
     * @param context
     * @return
     */
    fun getPlayListDir(context: Context): File {
        // Same create-on-demand pattern as getAllScriptDir, for filesDir/play_list.
        val rootDir = File(context.filesDir, "play_list")
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        return rootDir
    }

    /**
     * 获取所有的壁纸分组信息
     * @return
     */
    @Synchronized
    fun getGroupData(): List<WallpaperGroupBean>? {
        // Clears localDownloadProgress and localErrorStatus on the cached wallpaper objects
        // themselves, so the cache is reset too, then returns copy() of each group. Returns null
        // when nothing is cached.
        return groupData?.map {
            it.wallpapers?.forEach {bean: WallpaperBean ->
                bean.localDownloadProgress = null
                bean.localErrorStatus = null
            }
            return@map it
        }?.map { it.copy() }
    }

    /**
     * Drops only the in-memory groups; the group file stays on disk. Until the cache is filled
     * again, the update methods do nothing and readSingleWallpaperInfoFromCache returns null.
     */
    @Synchronized
    fun clearGroupData() {
        groupData = null
    }

    /**
     * 选中壁纸，颜色缓存区域
     * @param context
     * @return
     */
    fun getSelectColors(context: Context): List<LocalColorSelectBean> {
        // Returns an empty list when the color file is missing or Gson yields null for its
        // content; a parse exception is not caught here.
        val colorJson = readFile(context, SELECT_COLOR_WALLPAPER_SAVE_DATA_FILE_NAME)
        colorJson?.let {
            Gson().fromJson<List<LocalColorSelectBean>>(it, object : TypeToken<List<LocalColorSelectBean>>() {}.type)
        }?.apply {
            return this
        }
        return listOf()
    }

    /**
     * 获取壁纸缓存目录
     * @param context
     * @param wallpaperBean
     * @param isNeedCreateDir
     * @return
     */
    fun getWallpaperDir(
        context: Context, wallpaperBean: WallpaperBean, isNeedCreateDir: Boolean
    ): File {
        // Folder name is the wallpaper id placed directly under filesDir; readSingleWallpaperInfo
        // builds the same path from its key, so the two must agree.
        val dir = File(context.filesDir, wallpaperBean.id)
        if (!dir.exists() && isNeedCreateDir) {
            dir.mkdirs()
        }
        return dir
    }

    fun getWallpaperScript(
        context: Context, scene: String = "default"
    ): WallpaperScript? {
        // Reads and parses the script file on each call. It returns the first scene whose
        // getScene() equals scene (default "default"), and null when the file is missing or no
        // scene matches.
        val scriptConfig = getWallpaperScriptConfig(context)
        scriptConfig?.run {
            this.scenes?.forEach {
                if (it.getScene() == scene) {
                    return it
                }
            }
        }
        return null
    }


    /**
     * 获取壁纸脚本列表
     * @param context
     * @return
     */
    fun getWallpaperScriptConfig(context: Context): WallpaperScriptConfig? {
        val configJson = readFile(context, RESOURCE_SAVE_SCRIPT_DATA_FILE_NAME)
        configJson?.apply {
            // No caching: each call parses the saved script JSON again with a new Gson.
            return Gson().fromJson(this, WallpaperScriptConfig::class.java)
        }
        return null
    }

    fun getWebConfig(): OtherWebConfigBean? {
        return otherWebConfig
    }

    /**
     * 读取保存在壁纸文件夹中的单个壁纸信息
     * @param context
     * @param key 壁纸id
     */
    fun readSingleWallpaperInfo(context: Context, key: String): WallpaperBean? {

        // Returns null when wallpaper.json is missing, and also when parsing fails, because the
        // exception is swallowed and data stays null.
        val rootDir = File(context.filesDir, key)
        val file =
            File(rootDir, SINGLE_WALLPAPER_SAVE_DATA_FILE_NAME)
        return if (!file.exists()) {
            null
        } else {
            file.inputStream().use {
                return@use it.readStream().let {
                    var data: WallpaperBean? = null
                    try {
                        data = Gson().fromJson(it, WallpaperBean::class.java)
                    } catch (e: Exception) {
                    }
                    return@let data
                }
            }
        }
    }

    /**
     * 获取缓存的分组壁纸信息
     * @param context
     * @param key
     * @return
     */
    fun readSingleWallpaperInfoFromCache(context: Context, key: String): WallpaperBean? {
        // Walks the groups in order and returns the first wallpaper with a matching id. Because it
        // goes through getGroupData, the transient progress and error fields are already cleared.
        getGroupData()?.forEach { group ->
            group.wallpapers?.forEach {
                if (it.id == key) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * 保存用户选择的颜色作为缓存
     * @param context
     * @param data
     * @param selectColor
     */
    fun saveColorSelect(
        context: Context, data: WallpaperBean, selectColor: WallpaperBackgroundColorsBean
    ) {
        // Read-modify-write: the first saved entry for this wallpaper id is removed and the new
        // choice is appended at the end. Example: [A:red, B:blue] saving A:green gives [B:blue,
        // A:green].
        val colorList = getSelectColors(context).toMutableList()
        val temp = colorList.firstOrNull() {
            it.wallpaperBeanId == data.id
        }
        if (temp != null) {
            colorList.remove(temp)
        }

        colorList.add(
            LocalColorSelectBean(
                data.id, selectColor
            )
        )
        val selectColorJson = Gson().toJson(colorList)
        saveFile(context, selectColorJson, SELECT_COLOR_WALLPAPER_SAVE_DATA_FILE_NAME)
    }


    /**
     * 存储kernel获取壁纸
     * @param context
     * @param groupData 最新的分组信息
     */
    @Synchronized
    fun saveResourceData(
        context: Context,
        groupData: List<WallpaperGroupBean>? = null,
        otherWebConfig: OtherWebConfigBean? = null
    ) {
        Logger.info(
            "saveResourceData() called with: context = $context, groupData = $groupData, webConfig = $otherWebConfig"
        )
        // A null argument leaves that part's cache and file untouched. The given list itself
        // becomes the cache, so the update methods later mutate this same list instance.
        groupData?.apply {
            this@ResourceConfig.groupData = this
            val jsonString = Gson().toJson(this)
            saveFile(context, jsonString, RESOURCE_SAVE_GROUP_ALL_DATA_FILE_NAME)
        }
        otherWebConfig?.apply {
            this@ResourceConfig.otherWebConfig = this
            val jsonString = Gson().toJson(this)
            saveFile(context, jsonString, RESOURCE_SAVE_WEB_SETTING_CONFIG_FILE_NAME)
        }
    }

    /**
     * 单个壁纸的配置信息保存，采用每一个文件夹下均分放置
     * @param context
     * @param data 壁纸信息
     */
    fun saveSingleWallpaperInfo(context: Context, data: WallpaperBean) {
        val wallpaperDir = getWallpaperDir(context, data, true)
        val file = File(wallpaperDir, SINGLE_WALLPAPER_SAVE_DATA_FILE_NAME)
        if (!file.exists()) {
            file.createNewFile()
        }
        file.outputStream().use {
            writeString(Gson().toJson(data), it)
        }
    }

    /**
     * 壁纸脚本保存
     * @param context
     * @param scriptConfig
     */
    fun saveWallpaperScriptConfig(context: Context, scriptConfig: WallpaperScriptConfig): Boolean {
        // Rejects the config without writing when tripleList's toString, with all whitespace
        // removed, is empty or exactly "{}", as an empty map prints; it then logs an error and
        // returns false.
        if (scriptConfig.tripleList.toString().replace(Regex("\\s"), "").let {
                return@let it.isNullOrEmpty() or (it == "{}")
            }) {
            Logger.error(
                "saveWallpaperScriptConfig() tripleList error!called with: context = $context, scriptConfig = $scriptConfig"
            )
            return false
        }
        val jsonString = Gson().toJson(scriptConfig)
        saveFile(context, jsonString, RESOURCE_SAVE_SCRIPT_DATA_FILE_NAME)
        return true
    }


    /**
     * 存储kernel壁纸配置
     * @param context
     * @param otherWebConfig 其他配置表
     */
    @Synchronized
    fun saveWebConfig(
        context: Context,
        otherWebConfig: OtherWebConfigBean? = null
    ) {
        Logger.info(
            "saveResourceData() called with: context = $context, groupData = $groupData, webConfig = $otherWebConfig"
        )

        // Only the web config is stored and written; groupData and the group file are left as they
        // are.
        otherWebConfig?.apply {
            this@ResourceConfig.otherWebConfig = this
            val jsonString = Gson().toJson(this)
            saveFile(context, jsonString, RESOURCE_SAVE_WEB_SETTING_CONFIG_FILE_NAME)
        }
    }

    /**
     * 从脚本压缩包中解压出所有的脚本
     * @param zipFile
     * @param fileName
     * @return
     */
    fun unzipScript(zipFile: File, fileName: String): Boolean {
        return try {
            // The output folder is a sibling of the zip, named fileName, and any existing folder
            // with that name is deleted first.
            val unzipDir = File(zipFile.parentFile, fileName)
            if (unzipDir.exists()) {
                unzipDir.delete()
            }
            // Only entries matching the given regex are passed on by this call; its filtering is
            // done inside unzipFile.
            unzipFile(zipFile, Regex(".*mobile.*ndf"), unzipDir)
            true
        } catch (e: Exception) {
            // Any exception during deletion or extraction sends a SETUP_ZIP_ERROR tracking event
            // and returns false, not the exception.
            ActionType.SETUP_ZIP_ERROR.dispatch(getApplication())
            false
        }
    }

    /**
     * 更新分组的标签数据
     * @param context
     * @param groupKey 要操作字段的key
     * @param labelItem 该分组下的所有标签集合
     */
    @Synchronized
    fun updateGroupLabelList(
        context: Context, groupKey: String, labelItem: List<WallpaperGroupLabelBean>
    ) {

        // Sets labelItem on the first cached group with the matching key. An unknown key still
        // rewrites the group file with unchanged data, and a null cache writes nothing.
        groupData?.firstOrNull { it.key == groupKey }?.let {
            it.labelItem = labelItem
        }
        groupData?.apply {
            val jsonString = Gson().toJson(this)
            saveFile(context, jsonString, RESOURCE_SAVE_GROUP_ALL_DATA_FILE_NAME)
        }
    }

    /**
     * 更新分组所有壁纸
     * @param context
     * @param groupKey 所更新的分组字段
     * @param wallpapers 该分组下的最新的壁纸列表
     */
    @Synchronized
    fun updateGroupWallpapers(
        context: Context, groupKey: String, wallpapers: List<WallpaperBean>
    ) {
        Logger.info(
            "updateGroupWallpapers() called with: context = $context, groupKey = $groupKey, wallpapers = $wallpapers"
        )
        // Looks up the first cached group with this key; when none matches, the file is still
        // rewritten below with unchanged data.
        groupData?.firstOrNull { it.key == groupKey }?.let {
            // An empty list sent to the default group returns at once, keeping its old wallpapers
            // and skipping the file write. An empty list for any other group is stored as given.
            if (wallpapers.isEmpty() && it.isDefault == true) {
                return
            }
            it.wallpapers = wallpapers
        }
        groupData?.apply {
            Gson().toJson(this)?.let { saveFile(context, it, RESOURCE_SAVE_GROUP_ALL_DATA_FILE_NAME) }
            Logger.info("启动页 txt写入完成")
        }
    }

    /**
     * 更新单个壁纸
     * @param context
     * @param groupKey 要操作字段的key
     * @param wallpaper
     */
    fun updateSingleWallpaper(
        context: Context, groupKey: String, wallpaper: WallpaperBean
    ) {
        Logger.info(
            "updateSingleWallpaper() called with: context = $context, wallpaperBean = $wallpaper"
        )

        // Not synchronized itself; the nested updateGroupWallpapers call takes the lock for the
        // store and the file write.
        groupData?.firstOrNull { it.key == groupKey }?.let {
            // Works on a mutable copy of the group's list. If the group's wallpapers are null, the
            // method returns at the elvis below without writing anything.
            val wallpapers = it.wallpapers?.toMutableList()
            //只有找到同 id 的壁纸才替换
            val currentWallpaperFiled =
                wallpapers?.indexOfFirst { it.id == wallpaper.id }
            // Replaces only an entry with the same id. Example: [w1, w2, w3] with an incoming w2
            // replaces index 1. With no match (-1), the unchanged copy is still written back.
            if (currentWallpaperFiled != -1) {
                wallpapers?.set(currentWallpaperFiled!!, wallpaper)
            }
            updateGroupWallpapers(context,groupKey, wallpapers ?: return)
        }
    }


    /**
     * 读取本地保存的壁纸分组数据和web配置
     * @param context
     * @param callback 分组数据读取完成回调
     */
    fun readLocalData(
        context: Context, callback: ((List<WallpaperGroupBean>) -> Unit)? = null
    ) {
        Logger.info("readLocalData() called with: context = $context, callback = $callback")
        // If the file is missing or parses to null, the stream completes without emitting, so
        // groupData and the callback are left untouched. A parse exception is only logged, and the
        // stream neither emits nor completes.
        Observable.create<List<WallpaperGroupBean>> { em ->
            try {
                readFile(context, RESOURCE_SAVE_GROUP_ALL_DATA_FILE_NAME)?.let {
                    val tempGroupData =
                        Gson().fromJson<List<WallpaperGroupBean>>(
                            it,
                            object : TypeToken<List<WallpaperGroupBean>>() {}.type
                        ) ?: return@create em.onComplete()
                    em.onNext(tempGroupData)
                } ?: kotlin.run {
                    em.onComplete()
                }
            } catch (e: Exception) {
                Logger.info("readLocalData:$e")
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs on the main thread. It stores the parsed list as the cache, then passes the
                // callback the getGroupData() copies with progress and error fields reset.
                groupData = it
                Logger.info("readLocalData() called wallpaper list finish")
                callback?.invoke(getGroupData()!!)
            }

        // Separate stream from the group load, so the web config and the groups may finish in
        // either order.
        Observable.create<OtherWebConfigBean> { em ->
            readFile(context, RESOURCE_SAVE_WEB_SETTING_CONFIG_FILE_NAME)?.let {
                em.onNext(Gson().fromJson<OtherWebConfigBean>(it, object : TypeToken<OtherWebConfigBean>() {}.type))
            } ?: kotlin.run {
                em.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                otherWebConfig = it
            }
    }

    /**
     * 根据频道信息获取频道缓存信息
     * @param context
     * @return
     */
    fun getLocalChannelBean(context: Context): List<WallpaperChannelBean> {
        // Returns an empty list when the channel file is missing or its content parses to null.
        readFile(context, RESOURCE_SAVE_CHANNEL_DATA_FILE_NAME)?.let {
            return Gson().fromJson<List<WallpaperChannelBean>>(
                it,
                object : TypeToken<List<WallpaperChannelBean>>() {}.type
            ) ?: listOf()
        } ?: kotlin.run {
            return listOf()
        }
    }

    /**
     * 保存频道信息
     * @param context
     * @param allChannel
     */
    fun saveLocalChannelBean(context: Context, allChannel: MutableList<WallpaperChannelBean>) {
        // Rewrites the whole channel file from the given list; nothing is cached in memory.
        val jsonString = Gson().toJson(allChannel)
        saveFile(context, jsonString, RESOURCE_SAVE_CHANNEL_DATA_FILE_NAME)
    }


    /**
     * 保存文件至本地
     * @param context
     * @param dataJson
     * @return
     */
    private fun saveFile(context: Context, dataJson: String, fileName: String): Boolean {
        // Every JSON file handled here shares filesDir/group_config_data. outputStream truncates,
        // so each save replaces the previous content. Returns false only when filesDir is null.
        context.filesDir?.let {
            val rootDir = File(it, RESOURCE_SAVE_GROUP_DIR_NAME)
            if (!rootDir.exists()) {
                rootDir.mkdirs()
            }
            val file = File(rootDir, fileName)
            if (!file.exists()) {
                file.createNewFile()
            }
            file.outputStream().use {
                writeString(dataJson, it)
            }
            Logger.info("启动页 txt写入完成222")
            return true
        }
        return false
    }

    /**
     * 读取文件
     * @param context
     * @param fileName
     * @return 字符串
     */
    private fun readFile(context: Context, fileName: String): String? {
        // Returns null when the file does not exist, otherwise its full content read through
        // readStream; the folder is not created on reads.
        context.filesDir?.let {
            val rootDir = File(it, RESOURCE_SAVE_GROUP_DIR_NAME)
            val file = File(rootDir, fileName)
            if (!file.exists()) {
                return null
            }
            return file.inputStream().use {
                it.readStream()
            }
        }
        return null
    }
}
