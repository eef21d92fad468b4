/*
 * Acts as a context-bound front for wallpaper data: it forwards most reads and writes to
 * ResourceConfig, PlaylistFiles and SelectWallpaperStore. It also keeps playlist JSON files,
 * script zip and index files, channel and group merges, and boolean flags in the common
 * SharedPreferences. Playlist edits follow one path: read the list for a format, change it in
 * memory, then write the whole list back through saveToLocal, which picks the file by format. Each
 * script method works on every scene of a config when scenes exist, and otherwise on the single
 * scipt. Group data bundled in the APK is parsed from JSON into both group data and script config.
 */
package com.landaren.desktopportal.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.webkit.URLUtil
import androidx.annotation.RestrictTo
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.AllResourceNetworkBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperChannelBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.bean.WallpaperScript
import com.landaren.desktopportal.bean.WallpaperScriptConfig
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean
import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.beans.PlayListItemBean
import com.landaren.videowallpaper.jsstate.RunMode
import app.api.ApiManager
import app.image.glide.getCurrentSharpness
import app.image.glide.getIndexName
import app.image.glide.getPlayType
import app.image.glide.getScene
import app.image.glide.getRunMode
import app.image.glide.getTripleName
import app.image.glide.getVideoSharpness
import app.image.glide.FileUtilsKt.writeString
import app.log.Logger
import app.util2.applySchedulers
import app.util2.getApplication
import app.util2.SpHelper
import app.util2.Md5ExtensionsKt.getFileMd5
import app.util2.SpEditor
import app.player.bridge.PlaylistFiles
import app.wallpaper.SelectWallpaperStore
import java.io.File

/**
 * All work is done against the given context, apart from saveToLocal, which resolves its directory
 * through the application context.
 */
class WallpaperConfig(@JvmField val context : Context){

    @JvmField
    var isOpenWallpaper : Boolean = false

    /**
     * Backing store for the pad and lumi flags below; it comes from the common table of SpHelper.
     */
    @JvmField
    var sp : SharedPreferences = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON,context)

    fun isOpenWallpaper() = WallpaperUtils.isLiveWallpaperService(context,wallpaperService.name)

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun readWallpaperFromDir(key : String) : WallpaperBean? = ResourceConfig.readSingleWallpaperInfo(context,key)

    /**
     * Gives an empty list when there is no cached group data, no group has this key, or that
     * group's wallpapers are null.
     */
    fun getLocalListItemWallpaper(groupKey : String) = ResourceConfig.getGroupData()?.find { it.key == groupKey }?.wallpapers ?: listOf()

    /**
     * Each bean becomes an item holding its id and a one-entry map of its video sharpness to true,
     * and the list is saved right away.
     */
    fun buildPlayList(wallpaperBeanList : List<WallpaperBean>) : List<PlayListItemBean>{
        val result = wallpaperBeanList.map {
            PlayListItemBean(it.id,mapOf(it.getVideoSharpness() to true))
        }
        // The format of the first bean decides the file for the whole list, so an empty input
        // gives a null format and nothing is written, yet the empty list is still returned.
        saveToLocal(result,wallpaperBeanList.getOrNull(0)?.format)
        return result
    }

    fun removeFromPlayList(wallpaperBean : WallpaperBean){
        // Only a non-empty stored list that holds this id is rewritten, so an absent id causes no
        // file write.
        val playLists = PlaylistFiles.getPlayListBeans(wallpaperBean.format).toMutableList()
        if (playLists.isNotEmpty()){
            Logger.d("当前播放列表是否包含：${playLists.contains<Any>(wallpaperBean.id)}")
            if (playLists.any { it.id == wallpaperBean.id }){
                // Removal uses equals against a freshly built item (the id plus the current
                // sharpness map), not a match by id alone.
                playLists.remove(PlayListItemBean(wallpaperBean.id,mapOf(wallpaperBean.getVideoSharpness() to true)))
                saveToLocal(playLists.toList(), wallpaperBean.format)
            }
        }
    }

    fun add2PlayList(wallpaperBean : WallpaperBean){
        val playLists = PlaylistFiles.getPlayListBeans(wallpaperBean.format).toMutableList()
        Logger.d("当前播放列表是否包含：${playLists.contains<Any>(wallpaperBean.id)}")
        // Adds only when no entry has this id, so repeated calls do not create duplicates; when
        // the id exists, the file is left alone.
        if (playLists.none { it.id == wallpaperBean.id }){
            playLists.add(PlayListItemBean(wallpaperBean.id,mapOf(wallpaperBean.getVideoSharpness() to true)))
            saveToLocal(playLists.toList(), wallpaperBean.format)
        }
    }

    fun savePlaylist(format: String, wallpapers: List<WallpaperBean>){
        // Writes twice: buildPlayList first saves to the file of the first bean's format, then the
        // result is saved to the file for the format given. For example, format "Static" with
        // "Dynamic" beans writes both files.
        saveToLocal(buildPlayList(wallpapers),format)
    }

    /**
     * Only "Dynamic" and "Static" map to a file; any other format, or null, returns without
     * writing. The stream opens without append, so the old file content is fully replaced by the
     * JSON array.
     */
    private fun saveToLocal(playLists: List<PlayListItemBean>,format: String?){
        val fileName = when(format){
            "Dynamic" -> "playListDynamic.json"
            "Static" -> "playListStatic.json"
            else -> return
        }
        val file = File(
            ConfigManager.getWallpaperConfig(
                getApplication()
            ).getPlayListDir(), fileName)
        if (!file.exists()) file.createNewFile()
        file.outputStream().use {
            writeString(Gson().toJson(playLists), it)
        }
    }

    fun getAllScriptLocalDir() = ResourceConfig.getAllScriptDir(context)

    fun readSelectWallpaper() = SelectWallpaperStore.loadSelectWallpaper(context)

    fun getPlayListDir() = ResourceConfig.getPlayListDir(context)

    /**
     * By default the directory is created when it is missing; pass false to only resolve the path.
     */
    fun getWallpaperLocalDir(wallpaperBean : WallpaperBean,isNeedCreateDir : Boolean = true) = ResourceConfig.getWallpaperDir(context,wallpaperBean,isNeedCreateDir)
    //执行解压
    @WorkerThread
    fun unzipScript(scriptConfig: WallpaperScriptConfig) {
        // A null or empty scenes list falls back to the single scipt; otherwise each scene is
        // unzipped in turn.
        val scenes = scriptConfig.scenes
        if (scenes.isNullOrEmpty()) {
            unzipSceneScript(scriptConfig.scipt)
        } else {
            scenes.forEach {
                unzipSceneScript(it)
            }
        }
    }
    //执行解压
    @WorkerThread
    fun unzipSceneScript(script: WallpaperScript){
        Logger.d("unzipSceneScript() called with: script = $script")
        // The zip name comes from the script URL through URLUtil.guessFileName, the same way
        // isSceneScriptDownload builds it, so the unzip and the download check point at the same
        // file.
        val scriptFile = File(getAllScriptLocalDir(),URLUtil.guessFileName(script.url,null,null))

        val indexFilePath = script.getIndexName()
        ResourceConfig.unzipScript(scriptFile,indexFilePath)
    }

    fun saveTripleList(scriptConfig : WallpaperScriptConfig)  {
        // Same scenes-or-scipt choice as unzipScript.
        val scenes = scriptConfig.scenes
        if (scenes.isNullOrEmpty()) {
            saveSceneTripleList(scriptConfig.scipt)
        } else {
            scenes.forEach {
                saveSceneTripleList(it)
            }
        }
    }

    /**
     * Writes a JSON object with one key, "triple_list", to the file named by getTripleName in the
     * script directory, overwriting any earlier content.
     */
    fun saveSceneTripleList(script: WallpaperScript) {
        Logger.d("saveSceneTripleList() called with: script = $script")
        val indexFileName = script.getTripleName()
        val file = File(getAllScriptLocalDir(), indexFileName)
        if (!file.exists()) file.createNewFile()
        file.outputStream().use {
            val map = mapOf("triple_list" to script.triple_list)
            writeString(Gson().toJson(map), it)
        }
    }

    // script 配置管理
    fun getScriptConfig() = ResourceConfig.getWallpaperScriptConfig(context)
    fun saveScriptConfig(scriptConfig : WallpaperScriptConfig) = ResourceConfig.saveWallpaperScriptConfig(context, scriptConfig).also {
        Logger.d("saveWallpaperScriptConfig() returned: $it, with $scriptConfig")
    }
    /**
     * With no argument, the "default" scene is looked up.
     */
    fun getSceneScript(scene: String = "default") = ResourceConfig.getWallpaperScript(context,scene)
    /**
     * 判断所有的scene脚本是否都已经下载完毕且index文件存在
     * @param scriptConfig 脚本配置信息
     * @return boolean
     */
    fun isAllScriptDownload(scriptConfig: WallpaperScriptConfig): Boolean {
        val scenes = scriptConfig.scenes
        if (scenes.isNullOrEmpty()) {
            //scene为空时只检查scipt对应的脚本
            return isSceneScriptDownload(scriptConfig.scipt)
        } else {
            // all stops at the first scene that is not ready, so one missing scene makes the whole
            // config report false.
            return scenes.all { script ->
                isSceneScriptDownload(script)
            }
        }
    }
    /**
     * 判断scene对应的脚本文件是否已经下载完毕且文件完整,vid等资源文件不检查
     * @param script 场景脚本
     * @return boolean
     */
    fun isSceneScriptDownload(script: WallpaperScript): Boolean {
        // A script counts as downloaded only when two things hold: the MD5 of the zip equals
        // script.sign, and the index file from unzipping exists in the same directory.
        val scriptDir = getAllScriptLocalDir()
        val scriptFileName = URLUtil.guessFileName(script.url, null,null)
        val scriptFile = File(scriptDir, scriptFileName)
        val indexFileName = script.getIndexName()
        val indexFile = File(scriptDir, indexFileName)
        //文件md5是否一样(意味着zip包下载完整且无污染), 且解压出来的index文件存在
        return (getFileMd5(scriptFile) == script.sign && indexFile.exists())
    }


    /**
     * 保存色彩系统选中的选项
     * @param data WallpaperBean?
     * @param selectColor WallpaperBackgroundColorsBean
     */
    fun saveColorSelect(data : WallpaperBean?,selectColor : WallpaperBackgroundColorsBean){
        // A null wallpaper is ignored and nothing is saved.
        if (data == null) return
        ResourceConfig.saveColorSelect(context,data,selectColor)
    }

    /**
     * 获取上次选中的颜色，没有选中过时取壁纸的第一个背景色
     */
    fun getLastColor(wallpaperBean : WallpaperBean) : WallpaperBackgroundColorsBean? {
        // Lookup order is the saved selection for this wallpaper id, then the first background
        // color of the wallpaper, then null. For example, with no saved entry and colors [A, B],
        // the result is A.
        val backgroundColor = wallpaperBean.backgroundColor
        return ResourceConfig.getSelectColors(context).find {
            it.wallpaperBeanId == wallpaperBean.id
        }?.color ?: if (backgroundColor.isNullOrEmpty()) null else backgroundColor[0]
    }

    /**
     * An id not found in any group gives null.
     */
    fun getLastColor(id : String) : WallpaperBackgroundColorsBean? = getWallpaperFromList(id)?.let { getLastColor(it) }

    fun getAllChannel(): List<WallpaperChannelBean> {

        // Local settings decide visibility only; key, name and default flag always come from the
        // group data.
        val settingChannelBeans = getAllSettingChanel()
        val groupBeans = ResourceConfig.getGroupData() ?: listOf()
        // One channel is built per cached group, in group order. A local setting whose key has no
        // group is dropped, and when several settings share a key, the last one wins.
        return groupBeans.map { wallpaperGroupBean ->
            val settingGroup = settingChannelBeans.lastOrNull { channelBean ->
                channelBean.key == wallpaperGroupBean.key
            }
            WallpaperChannelBean(
                key = wallpaperGroupBean.key,
                langName = wallpaperGroupBean.langName,
                isDefault = wallpaperGroupBean.isDefault,
                isShow = settingGroup?.isShow ?: wallpaperGroupBean.isShow
            )
        }
    }

    fun getAllSettingChanel() = ResourceConfig.getLocalChannelBean(context)
    /**
     * 进行渠道的合并改变
     * @param changeChannel List<WallpaperChannelBean>
     * @param isCoverLocalData Boolean 是否全盘覆盖本地
     * @return List<WallpaperChannelBean>
     */
    fun saveChangeChannel(changeChannel : List<WallpaperChannelBean> ,isCoverLocalData : Boolean = false): List<WallpaperChannelBean> {
        val localChannelBean = ResourceConfig.getLocalChannelBean(context)
        val mutableList : MutableList<WallpaperChannelBean> = mutableListOf()

        // Keeps the local entries whose key is not in changeChannel. For example, local [a, b]
        // with changes [b'] keeps [a].
        val list = localChannelBean.filter {
            changeChannel.none{needChange ->
                needChange.key == it.key
            }
        }
        // With isCoverLocalData set, the kept local entries are thrown away and only the changes
        // are stored.
        if (!isCoverLocalData){
            mutableList.addAll(list)
        }
        // Changes are appended after the kept entries, so the saved order is the untouched local
        // entries first, then the changes; duplicates inside changeChannel are kept.
        mutableList.addAll(changeChannel)
        ResourceConfig.saveLocalChannelBean(context,mutableList)
        return mutableList
    }
    /**
     * 合并group数据
     * @param newGroupData List<WallpaperGroupBean>
     * @param otherWebConfig OtherWebConfigBean?
     */
    fun saveGroupData(newGroupData: List<WallpaperGroupBean>, otherWebConfig: OtherWebConfigBean? = null) {
        val oldGroupData = ResourceConfig.getGroupData()

        //防止修改原缓存地址指向
        val copyGroupData = newGroupData.map { it.copy() }
        copyGroupData.forEach {
            it.wallpapers = it.wallpapers?.toMutableList()
        }
        // 判断是否有新增的group
        val isContainAll = copyGroupData.filter {
            oldGroupData?.find { n ->
                n.key == it.key
            } == null
        }
        // The new-group flag is set only when cached data already existed, at least one key is
        // new, and at least one incoming group (not only a new one) has isShow false.
        if(isContainAll.isNotEmpty() && oldGroupData != null){
            copyGroupData.find {
                !it.isShow
            }?.let {
              //有新的group时
                ConfigManager.getSettingConfig(context).setHasNewGroup(true)
            }
        }
        // For keys already cached, the cached wallpapers and labelItem replace the incoming ones.
        // New groups keep what came in, so local wallpaper and label updates survive a group
        // refresh.
        copyGroupData.forEach { group ->

            oldGroupData?.find {
                it.key == group.key
            }?.let {
                //将本地已有的壁纸和标签信息注入到新的group中
                group.wallpapers = it.wallpapers
                group.labelItem = it.labelItem
            }
        }
        // The merged copies and the web config are saved together.
        ResourceConfig.saveResourceData(context, copyGroupData, otherWebConfig)
    }

    fun saveSingleWallpaperInfo(data: WallpaperBean){
        ResourceConfig.saveSingleWallpaperInfo(context, data)
    }


    /**
     * 将更新的单个壁纸信息保存到缓存中
     */
    fun updateSingleWallpaper(groupKey: String, wallpaperBean: WallpaperBean) {
        ResourceConfig.updateSingleWallpaper(context, groupKey, wallpaperBean)
    }


    /**
     * 更新分组中的壁纸信息列表
     * @param groupKey 分组 key
     * @param wallpapers 壁纸信息列表
     */
    fun updateGroupWallpapers(groupKey: String, wallpapers: List<WallpaperBean>) {
        ResourceConfig.updateGroupWallpapers(context, groupKey, wallpapers)
    }

    /**
     * 更新分组中的标签信息列表
     * @param groupKey 分组 key
     * @param wallpapers 标签信息列表
     */
    fun updateGroupLabelList(groupKey: String, wallpapers: List<WallpaperGroupLabelBean>) {
        ResourceConfig.updateGroupLabelList(context, groupKey, wallpapers)
    }

    fun readSingleWallpaperInfoFromCache(key : String) = ResourceConfig.readSingleWallpaperInfoFromCache(context, key)

    /**
     * Volume (false when nothing was chosen before) and the static and dynamic configs carry over
     * from the previous selection. Sharpness, run mode, play type, format and scene come from the
     * new wallpaper.
     */
    fun saveSelectWallpaper(wallpaperBean: WallpaperBean, backgroundColor: PlayBackgroundColor?) {
        val currentPlayMode = wallpaperBean.getRunMode(context)
        val playType        = wallpaperBean.getPlayType(context)
        val selectStore     = readSelectWallpaper()
        SelectWallpaperStore.saveSelectWallpaper2(
            context          =   context,
            id     =   wallpaperBean.id,
            sharpness         =   wallpaperBean.videos.getCurrentSharpness(context).sharpness,
            runMode   =   currentPlayMode,
            isVolume         =   selectStore?.isVolume ?: false,   // 默认是无声的
            color  =   backgroundColor,
            playType = playType,
            format = wallpaperBean.format,
            staticConfig = selectStore?.staticConfig,
            dynamicConfig = selectStore?.dynamicConfig,
            scene = wallpaperBean.getScene()
        )
        // 更新产物安装量
        if (currentPlayMode == RunMode.GAME) {
            // Only the GAME run mode reports an install to the server.
            uploadVideoInstallSuccess(wallpaperBean.id)
        }
    }

    fun getWallpaperFromList(key: String): WallpaperBean? {
        // Searches every group; when the same id sits in several groups, lastOrNull returns the
        // bean from the last such group.
        return ResourceConfig.getGroupData()?.map {
            it.wallpapers?.find { wallpaper ->
                wallpaper.id == key
            }
        }?.lastOrNull {
            it != null
        }
    }

    fun copyResToLocal(defaultId : String, isForce : Boolean, callback : () -> Unit){
        ResourceConfig.copyResToLocal(defaultId, isForce, context.applicationContext, callback)
    }

    fun defaultWallpaperUnzip(defaultWallpaperBean : WallpaperBean){
        ResourceConfig.defaultWallpaperUnzip(context, defaultWallpaperBean)
    }

    //将apk内的json原始文件替换掉本地之前下载的
    fun replaceGroupDataFormApkRes(originJson : String){
        // Cached group data is cleared first, so groups from an earlier download do not take part
        // in the merge.
        ResourceConfig.clearGroupData()
        saveGroupDataFormApkRes(originJson)
    }

    private fun parseOriginResource(json : String): AllResourceNetworkBean {
        // The anonymous TypeToken subclass keeps the generic BaseBean type for Gson; only the data
        // field is returned.
        return Gson().fromJson<BaseBean<AllResourceNetworkBean>>(json, object : TypeToken<BaseBean<AllResourceNetworkBean>>() {}.type).data
    }

    fun saveGroupDataFormApkRes(originJson : String){
        // The same JSON is parsed again in saveWebConfigFormApkRes, so the group data and the
        // script config are each built from their own parse.
        val parseOriginResource = parseOriginResource(originJson)
        //保存到本地
       val wallpapers = ResourceAdapter.adapterResToWallpaperGroup(parseOriginResource)
       val webConfig = ResourceAdapter.adapterResToWebConfig(parseOriginResource)
       saveGroupData(wallpapers,webConfig)

        //存储script 配置文件
        saveWebConfigFormApkRes(originJson)
    }

    /**
     * The call is fire-and-forget: the returned subscription is dropped, which is why the check is
     * suppressed, and errors are only printed.
     */
    @SuppressLint("CheckResult")
    private fun uploadVideoInstallSuccess(vid: String) {
        (ApiManager.api
                .uploadVideoInstall(vid)).applySchedulers()
            .subscribe({}, { throwable ->
                throwable.printStackTrace()
            })
    }

    fun saveWebConfigFormApkRes(originJson : String){
        val parseOriginResource = parseOriginResource(originJson)
        // The script config is built from decrypted_getFSM of the parsed resource and saved
        // through saveScriptConfig, which logs the result.
        val scriptConfig = ResourceAdapter.adapterSweetConfToScriptConfig(parseOriginResource.decrypted_getFSM)
        saveScriptConfig(scriptConfig)
    }

    fun saveWebConfig(otherWebConfigBean: OtherWebConfigBean?){
        ResourceConfig.saveWebConfig(context,otherWebConfigBean)
    }

    /**
     * Both properties read ResourceConfig again on every access; the group list falls back to
     * empty.
     */
    val webConfig : OtherWebConfigBean?         get() = ResourceConfig.getWebConfig()

    val  localAllGroupData : List<WallpaperGroupBean> get() = ResourceConfig.getGroupData()?: listOf()

    /**
     * True only when both the KEY_WALLPAPER_PAD_MODE flag and the separate user-switch key are
     * true; setWallpaperPadMode writes only the former.
     */
    fun isWallpaperPadMode() = isDeviceMatchPad()
            && sp.getBoolean("sp_key_user_switch_pad_mode", false)

    fun setWallpaperPadMode(isPad: Boolean) {
        SpEditor.putBoolean(sp, KEY_WALLPAPER_PAD_MODE, isPad)
    }

    /**
     * The Settle checks report whether a key was ever written, which tells a stored false apart
     * from a value never set.
     */
    fun isWallpaperPadModeSettle() = sp.contains(KEY_WALLPAPER_PAD_MODE)

    fun isLumiSceneRoom() = sp.getBoolean(KEY_LUMI_SCENE_MODE, false)

    fun setLumiSceneMode(isRoom: Boolean) {
        SpEditor.putBoolean(sp, KEY_LUMI_SCENE_MODE, isRoom)
    }

    fun isLumiSceneSettle() = sp.contains(KEY_LUMI_SCENE_MODE)

    fun setLumiColorMode(isCustom: Boolean) {
        SpEditor.putBoolean(sp, KEY_LUMI_CUSTOM_COLOR_MODE, isCustom)
    }

    fun isLumiColorModeCustom() = sp.getBoolean(KEY_LUMI_CUSTOM_COLOR_MODE, false)

    fun isLumiColorModeSettle() = sp.contains(KEY_LUMI_CUSTOM_COLOR_MODE)

    fun isDeviceMatchPad() = sp.getBoolean(KEY_WALLPAPER_PAD_MODE, false)

    /**
     * Preference keys and a directory name shared with other code; each mode flag reads false when
     * it has never been set.
     */
    companion object {
        const val EFFECT_DIR_NAME = "effects"
        const val KEY_LUMI_CUSTOM_COLOR_MODE = "key_lumi_custom_color_mode"
        const val KEY_LUMI_SCENE_MODE = "key_lumi_scene_mode"
        const val KEY_PLAY_MODE = "key_play_mode"
        const val KEY_WALLPAPER_PAD_MODE = "key_wallpaper_pad_mode"
    }
}
