/*
 * Helpers that turn wallpaper beans into playable local resources: they pick the sharpness entry
 * and video to play, build local paths of the form wallpaper dir / sharpness / video key / file
 * name (with effects in an "effects" subfolder), list what still needs downloading, and check
 * whether downloads are complete. They also write the play list, save the bean, register video
 * paths with the wallpaper manager, delete files, load covers through Glide and pick localized
 * names. getCurrentSharpness feeds nearly every path, and isVideoDownloadSuccess gates the three
 * save steps savePlayList, saveSingleWallpaperInfo and updateDataMap, which selectThisWallpaper
 * and buildWallpaper run in that order. Shared state lives on disk and in ConfigManager's
 * wallpaper config.
 */
@file:JvmName("WallpaperUtilsKt")

package app.image.glide

import android.content.Context
import app.image.glide.FileUtilsKt.writeString
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.webkit.URLUtil
import android.widget.ImageView
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.DownloadItemBean
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperLooperBean
import com.landaren.desktopportal.bean.WallpaperScript
import com.landaren.desktopportal.bean.WallpaperSharpnessBean
import com.landaren.desktopportal.bean.WallpaperVideoBean
import com.landaren.desktopportal.bean.WallpaperVideoEffectBean
import com.landaren.desktopportal.bean.wallpaperList.PreviewStyleWallpaperVideoBean
import com.landaren.desktopportal.bean.wallpaperList.StyleWallpaperBackgroundColorsBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.LangName
import com.landaren.sora.download.Pump
import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.beans.PlayListItemBean
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.jsstate.RunMode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.gson.Gson
import app.log.Logger
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.image.glide.FileUtilsKt.deleteRecursively
import app.util2.AppChannel
import app.util2.applySchedulers
import app.util2.getApplication
import app.util2.getString
import app.util2.BuildType
import app.util2.LanguageOption
import app.util2.getLocal
import app.util2.getLocalSelectLanguage
import app.transformation.CropTransformation
import player.core.cache.MediaCacheFiles
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.text.DecimalFormat

/**
 * Each channel is scaled to 0..1, raised to 1/2.2 and scaled back with +0.5 before truncation. Red
 * 128 gives 0.502^0.4545 ≈ 0.731, and 0.731 * 255 + 0.5 ≈ 186.9 becomes 186. Channels 0 and 255
 * stay unchanged, and the result is always opaque because alpha is not carried over.
 */
fun gammaCorrect(n: Int): Int {
    val cr = Color.red(n) / 255.0f
    val r = Math.pow(cr.toDouble(), 1 / 2.2)
    val cg = Color.green(n) / 255.0f
    val g = Math.pow(cg.toDouble(), 1 / 2.2)
    val cb = Color.blue(n) / 255.0f
    val b = Math.pow(cb.toDouble(), 1 / 2.2)
    return Color.rgb((r * 255.0f + 0.5f).toInt(), (g * 255.0f + 0.5f).toInt(), (b * 255.0f + 0.5f).toInt())
}

/**
 * h: 0-1, 扩展为 0-360
 * s: 0-1
 * v: 0-1
 */
fun WallpaperBackgroundColorsBean.getRgbColor(): Int {
    // Only the hue is rescaled, so h = 0.5 becomes 180 degrees, while s and v pass through
    // unchanged. Color.HSVToColor returns a fully opaque color.
    val hsv = floatArrayOf(h * 360, s, v)
    return Color.HSVToColor(hsv)
}

//desktop
fun WallpaperBean.getLooperVideoBean(context: Context = getApplication(), isOpen: Boolean = true): WallpaperLooperBean {
    val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
    // Prefers the copy of this wallpaper saved in its local directory and falls back to this bean,
    // so id and hdCover below may come from the saved version.
    val localRawBean = wallpaperConfig.readWallpaperFromDir(id)?:this
    val localDir = wallpaperConfig.getWallpaperLocalDir(this, false)

    val playType = getPlayType(context)
    val runMode = getRunMode(context)

    var videoBean: WallpaperVideoBean
    var videoPath: String
    var videoUrl = ""

    val sharpnessName = videos.getCurrentSharpness(context).sharpness
    val localSharpnessFileDir = File(localDir, sharpnessName)
    // This bean's own videos are used when opening, when the wallpaper is not in ROLE mode, or
    // when no complete local copy exists. Only a closed ROLE wallpaper with complete local files
    // uses the saved bean's "Idle_Sleep_A" clip.
    if(isOpen || !localRawBean.isStyle() || !localRawBean.isHasLocalRes(context)){
        val videoBeanList = videos.getCurrentSharpness(context).wallpaperVideos
        val previewVideoBean = previewVideo?.getCurrentSharpness(context)?.wallpaperVideos?.firstOrNull()

        // In ROLE mode the "Idle_Sit_A" clip is preferred, and otherwise the first clip is used.
        // first() throws if the current sharpness has no videos.
        if(runMode == RunMode.ROLE){
            videoBean = videoBeanList.firstOrNull { it.key == "Idle_Sit_A" } ?: videoBeanList.first()
        } else {
            videoBean = videoBeanList.first()
        }

        // Only when every video and effect of the current sharpness exists locally does the path
        // point into the sharpness directory. Otherwise the clip may be swapped for the preview
        // and the path points into the media cache.
        if(isVideoDownloadSuccess()){
            videoPath = getVideoPath(videoBean, sharpnessName).absolutePath
        } else {
            if (previewVideoBean != null && !previewVideoBean.videoUrl.isNullOrEmpty()) {
                videoBean = previewVideoBean
            }
            //预览版尺寸必定网路地址
            if(playType == PlayType.VIDEO && runMode != RunMode.ROLE){
                // previewingVideoUrl stays empty except for VIDEO play type outside ROLE mode.
                videoUrl = videoBean.videoUrl
            }
            // The cache file name is taken from the URL alone, the same way local downloads are
            // named.
            videoPath = File(MediaCacheFiles.INSTANCE.getMediaCacheFile("videocache"), videoBean.getVideoName()).absolutePath
        }
    }else{
        localRawBean.videos.getCurrentSharpness(context).wallpaperVideos.let {
            videoBean = it.firstOrNull { bean -> bean.key == "Idle_Sleep_A" } ?: it.first()

            videoPath = localRawBean.getVideoPath(videoBean, sharpnessName).absolutePath
        }
    }

    val looper = WallpaperLooperBean(
        id = localRawBean.id,
        key = videoBean.key,
        hdCover = localRawBean.hdCover,
        localPath = videoPath,
        remoteUrl = videoBean.videoUrl,
        sign = videoBean.sign,
        runMode = runMode,
        playType = playType,
        previewingVideoUrl = videoUrl
    )
    Logger.info("getLooperVideoBean: isOpen"+ isOpen+", WallpaperBean ${id}, looper = $looper" )
    return looper
}

fun WallpaperBean.getVideoPath(videoBean: WallpaperVideoBean, sharpnessName: String): File {
    // This uses the application context, not a caller's, and the same layout that
    // buildNeedDownloadList saves to and hasVideoFile checks.
    val localDir = ConfigManager.getWallpaperConfig(getApplication()).getWallpaperLocalDir(this, false)
    val localSharpnessFileDir = File(localDir, sharpnessName)
    return File(File(localSharpnessFileDir, videoBean.key), videoBean.getVideoName())
}

/**
 * Sizes are divided by 1024 until the value falls below the next unit. For example, 1536 gives
 * "1.5" plus the KB string, and 1048576 gives "1" plus the MB string. At most two decimals are
 * shown. Values of 1024^4 or more return an empty string, and negative values fall into the byte
 * branch.
 */
fun formatSize(videoSize: Long): String {
    val df = DecimalFormat("0.##")
    return when {
        videoSize < 1024 -> videoSize.toString()+getString(R.string.local_res_size_b)
        videoSize < 1024 * 1024 -> df.format(videoSize / 1024.0f) + getString(R.string.local_res_size_kb)
        videoSize < 1024 * 1024 * 1024 -> df.format(videoSize / 1024.0f / 1024f) + getString(R.string.local_res_size_mb)
        videoSize < 1024 * 1024 * 1024 * 1024L-> df.format(videoSize / 1024.0f / 1024f / 1024f) + getString(R.string.local_res_size_gb)
        else -> ""
    }
}

fun WallpaperBean.getCurrentDescText(): String?{
    // Returns null when there is no detail bean or no description list. An empty list yields ""
    // through getCurrentName.
    val desc = detailBean?.desc ?: return null
    return desc
        .map { LangName(it.lang, it.descText) }
        .getCurrentName(getApplication())
}

fun WallpaperScript.getIndexName(): String {
    // The "default" scene, which null scenes also map to, uses the plain name. A scene "night"
    // gives "night_index.js".
    return if(getScene() == "default"){
        "index.js"
    }else{
        getScene()+"_index.js"
    }
}

fun WallpaperScript.getTripleName(): String {
    return if(getScene() == "default" || scene == null){
        "tripleList.json"
    }else{
        getScene()+"_tripleList.json"
    }
}

/**
 * local
 */
fun WallpaperVideoBean.getVideoName(): String {
    // The local file name depends only on the URL, so a changed URL makes hasVideoFile and
    // hasEffectFile report the file as missing.
    return URLUtil.guessFileName(videoUrl, null, null)
}

fun WallpaperVideoBean.buildDownloadId(wallpaperId: String): String {
    // The download id is "wallpaperId_url_key". deleteWallpaper rebuilds the same string to remove
    // the Pump task, so both must stay in step.
    return wallpaperId + "_" + videoUrl + "_" + key
}

fun WallpaperVideoEffectBean.getVideoName(): String {
    return URLUtil.guessFileName(video, null, null)
}

fun WallpaperVideoEffectBean.buildDownloadId(key: String, wallpaperId: String): String {
    // The key is the parent video's key, so the same effect URL under two videos gets two ids.
    return wallpaperId + "_" + video + "_" + key
}

fun String.getMp4Key(mp4Id: String): String{
    // "abc".getMp4Key("7") gives "abc_7".
    return "${this}_$mp4Id"
}

/**
 * 先按当前选择的语言查找，找不到或名称为空时按渠道的支持语言查找，仍找不到则取第一个
 */
fun List<LangName>.getCurrentName(context: Context): String {
    if(this.isEmpty()) {
        return ""
    }
    var localName = firstOrNull {
        // The selected locale is resolved again for each element. Matching uses contains, ignoring
        // case, so "en" matches a lang of "en_US".
        val locale = context.getLocalSelectLanguage().getLocal(context)
        // zh 和 in 按国家代码匹配
        val containsStr = if (locale.language.equals("zh", ignoreCase = true) || locale.language.equals("in", ignoreCase = true)) {
            locale.country
        } else {
            locale.language
        }
        it.lang.contains(containsStr, ignoreCase = true)
    }
    // A match with a blank name counts as no match, so the channel language is tried next.
    if (localName == null || localName.name.isBlank()) {
        localName = firstOrNull {
            val buildType = AppChannel.getBuildTypeByAppChannel(context)
            // China and debug builds fall back to CNT's language, and every other build falls back
            // to EN.
            val supportLanguage = if (buildType == BuildType.BUILD_CHINA || buildType == BuildType.DEBUG) {
                LanguageOption.CNT
            } else {
                LanguageOption.EN
            }
            it.lang.contains(supportLanguage.getLocal(context).language, ignoreCase = true)
        }
    }
    // The first entry is the final fallback and is returned even if its name is blank.
    return (if (localName == null || localName.name.isBlank()) this[0] else localName).name
}

fun List<LangName>.getCurrentNameEn(): String {
    if(this.isEmpty()) {
        return ""
    }
    // Any lang containing "en", ignoring case, matches. A blank or missing match falls back to the
    // first entry.
    val localName = this.firstOrNull { it.lang.contains("en", ignoreCase = true) }
    return (if (localName == null || localName.name.isBlank()) this[0] else localName).name
}

fun PreviewStyleWallpaperVideoBean.getPreViewBean(): List<WallpaperSharpnessBean> {
    val sharpness = sharpness
    val video = video
    val size = size
    // The single preview video is wrapped as a one-entry sharpness list, so it can go through
    // getCurrentSharpness like regular videos.
    return listOf(
        WallpaperSharpnessBean(sharpness, size, mutableListOf(
            WallpaperVideoBean(
            "preview", video, "cover", 0L, "", sharpness, null, null)))
    )
}

fun List<StyleWallpaperBackgroundColorsBean>.getBackgroundColorsBean(): List<WallpaperBackgroundColorsBean> {
    val result = mutableListOf<WallpaperBackgroundColorsBean>()
    var containCustom = false
    forEach {
        // Names are kept only when no entry has a blank name. A null list, or one with any blank
        // name, becomes null, while an empty list is kept as empty.
        val isFilter = it.lang_name?.filter { lang -> lang.name.isBlank() } ?: null
        val langName = if (isFilter != null && isFilter.isEmpty()){
            it.lang_name
        }else{
            null
        }
        val item = WallpaperBackgroundColorsBean(
            langName,
            if(it.key.isNullOrBlank()){null}else{it.key},
            it.h,
            it.s,
            it.v,
            it.is_custom,
            it.has_mp4_video,
            it.is_default
        )
        if (item.is_custom) {
            containCustom = true
        }
        result.add(item)
    }
    // When no incoming color is custom, a custom entry keyed "custom" is appended last, so the
    // list always ends up with at least one custom color.
    if (!containCustom) {
        result.add(
            WallpaperBackgroundColorsBean(emptyList(),
                "custom",
                0.5f,
                0.1f,
                0.68f,
                true,
                false,
                false
            )
        )
    }
    return result
}

fun List<WallpaperVideoBean>.buildNeedDownloadList(
    localSharpnessFileDir: File,
    wallpaperId: String,
    force: Boolean = false
): List<DownloadItemBean> {
    val needList = arrayListOf<DownloadItemBean>()
    forEach {
        val localMainDir = File(localSharpnessFileDir, it.key)
        // Each video's key directory, and below its "effects" directory, is created even when
        // nothing is queued, so the save paths exist before any download starts.
        if (!localMainDir.exists()) {
            localMainDir.mkdirs()
        }

        // Only existence is checked, not the sign, so a present file of any content is not
        // downloaded again unless force is set.
        if (force || !it.hasVideoFile(localSharpnessFileDir, it.sign)) {
            needList.add(
                DownloadItemBean(
                    downloadUrl = it.videoUrl,
                    downloadSavePath = File(localMainDir, it.getVideoName()).absolutePath,
                    downloadFileSign = it.sign,
                    downloadId = it.buildDownloadId(wallpaperId),
                    downloadFileSize = it.size
                )
            )
        }
        val localEffectsDir = File(localMainDir, "effects")
        localEffectsDir.mkdirs()
        // A video without an effects list skips only its own effect step and the loop continues
        // with the next video.
        val effectList = it.effects ?: return@forEach

        effectList.forEach { effect ->
            if (force || !effect.hasEffectFile(localEffectsDir)) {
                needList.add(
                    DownloadItemBean(
                        downloadUrl = effect.video,
                        downloadSavePath = File(localEffectsDir, effect.getVideoName()).absolutePath,
                        downloadFileSign = effect.sign,
                        downloadId = effect.buildDownloadId(it.key, wallpaperId),
                        downloadFileSize = effect.size
                    )
                )
            }
        }
    }
    return needList
}

fun WallpaperBean.loadCropCover(
    context: Context,
    imageView: ImageView,
    width: Int = imageView.measuredWidth,
    height: Int = imageView.measuredHeight,
    cropType: CropTransformation.CropType = CropTransformation.CropType.CENTER,
    color: Int? = null,
    crop: Boolean = false,
    gammaCorrect: Int? = null,
    isFade: Boolean = false
) {
    // The HD cover is requested only in fade mode, and the normal cover is used as the fallback
    // when hdCover is blank.
    val originUrl = if(isFade) {
        if(!this.hdCover.isNullOrBlank()) {
            this.hdCover
        } else {
            this.cover
        }
    } else {
        this.cover
    }
    val  transformations = ArrayList<Transformation<Bitmap>>()
    // Cropping is applied first and rounding second. Without either, no transform is set.
    if (crop) {
        transformations += CropTransformation(width, height, cropType, color ?: Color.WHITE)
    }
    gammaCorrect?.let {
        // The gammaCorrect value is used as the corner radius in pixels, not as a color
        // correction.
        transformations += RoundedCorners(it)
    }

    val builder = Glide.with(context).load(originUrl).let {
        if(transformations.isNotEmpty()) it.transform(MultiTransformation(transformations)) else it
    }
    // Default wallpapers use a decoded asset as both placeholder and error image. Any exception
    // while opening or decoding that asset falls back to the list-item drawable.
    val placeholderRequest = if (this.isDefault) {
        var defaultDraw = try {
            //default_wallpaper_cover.ndf
            val open = context.assets.open("resource/default_wallpaper_cover.ndf")
            val bitmap: Bitmap = BitmapFactory.decodeStream(open)
            BitmapDrawable(context.resources, bitmap)
        } catch (e: Exception) {
            val bitmap: Bitmap =
                BitmapFactory.decodeResource(context.resources, R.drawable.bg_wallpaper_list_item_default)
            BitmapDrawable(context.resources, bitmap)
        }
        builder.error(defaultDraw).placeholder(defaultDraw)
    } else {
        builder.error(R.drawable.bg_wallpaper_list_item_default).placeholder(R.drawable.bg_wallpaper_list_item_default)
    }

    if(isFade){
        // In fade mode the plain cover is requested as a thumbnail, with the same transformations,
        // while the HD cover loads.
        val thumbnail = Glide.with(context).load(cover)
        transformations.takeIf { it.isNotEmpty() }?.apply {
            thumbnail.transform(MultiTransformation(this))
        }
        placeholderRequest.thumbnail(thumbnail)
    }

    placeholderRequest.into(imageView)
}

//获取最新视频，播放列表，背景颜色等
fun WallpaperBean.selectThisWallpaper(context: Context, loop: Boolean = true, notify:Boolean = true) {
    if(isVideoDownloadSuccess()&& notify){
        savePlayList(context)
        saveSingleWallpaperInfo(context)
        updateDataMap(context)
    }
    saveCurrentColor(this, context, loop)
}

//自由模式选择颜色
private fun saveCurrentColor(
    currentBean: WallpaperBean,
    context: Context,
    isDefaultColor: Boolean = true
) {
    val localCache = ConfigManager.getWallpaperConfig(context)
    var selectWallpaper = localCache.readSelectWallpaper()
    // The color is resolved through a chain. When isDefaultColor is false, the previously selected
    // color is tried first. Then the last color stored for this wallpaper is tried, and then its
    // first background color. The result may still be null.
    val color = if (isDefaultColor) {
        null
    } else {
        selectWallpaper?.backgroundColor
    } ?: ConfigManager.getWallpaperConfig(context)
        .getLastColor(currentBean)?.toPlayerBackgroundColor()
        ?: currentBean.backgroundColor?.firstOrNull()?.toPlayerBackgroundColor()

    localCache.saveSelectWallpaper(currentBean, color)
}

private fun deleteSurplusFiles(
    videoBean: WallpaperVideoBean,
    localSharpnessFileDir: File
) {
    val localVideoDir = File(localSharpnessFileDir, videoBean.key)
    // listFiles is null when the directory is missing, and then nothing is deleted.
    localVideoDir.listFiles()?.forEach {
        if (!it.isDirectory() && !it.isHidden()) {
            //mainVideo
            if (!it.name.contains(videoBean.getVideoName(), ignoreCase = true)) {
                Logger.log("deleteSurplusRes: " + it.absolutePath)
                it.delete()
            }
        }
    }

    val localEffectDir = File(localVideoDir, "effects")
    localEffectDir.listFiles()?.forEach {
        if (!it.isDirectory() && !it.isHidden()) {
            // When the video has no effects, findBean is always null, so every visible file in its
            // effects folder is deleted.
            val findBean = videoBean.effects?.firstOrNull { bean ->
                it.name.contains(bean.getVideoName(), ignoreCase = true)
            }
            if (findBean == null) {
                it.delete()
            }
        }
    }
}

/**
 * This is the save half of selectThisWallpaper without the color step. It returns whether those
 * saves ran.
 */
fun WallpaperBean.buildWallpaper(context: Context): Boolean {
    val isVideoDownloadSuccess = isVideoDownloadSuccess()
    if (isVideoDownloadSuccess) {
        savePlayList(context)
        saveSingleWallpaperInfo(context)
        updateDataMap(context)
    }

    return isVideoDownloadSuccess
}

private fun WallpaperVideoBean.hasVideoFile(localSharpnessFileDir: File, md5: String): Boolean {
    val fileName = getVideoName()
    // Only existence is checked. The md5 value plays no part in the result.
    val mainVideoFile = File(File(localSharpnessFileDir, key), fileName)
    return mainVideoFile.exists()
}

private fun WallpaperVideoEffectBean.hasEffectFile(localMainDir: File): Boolean {
    val fileName = getVideoName()
    val mainVideoFile = File(localMainDir, fileName)
    return mainVideoFile.exists()
}

/**
 * An empty list is logged and then this[0] throws. Otherwise the first entry whose name contains
 * defaultResolution is returned, or the first entry when none contains it.
 */
fun List<WallpaperSharpnessBean>.getCurrentSharpness(context: Context): WallpaperSharpnessBean {
    if (isEmpty()) {
        Log.e(
            "WallpaperBean",
            "getCurrentSharpness() called with: context = ${context},list is empty!!!"
        )
    }
    val defaultResolution = app.image.glide.defaultResolution
    return find { it.sharpness.contains(defaultResolution) } ?: this[0]
}

//play
fun WallpaperBackgroundColorsBean.toPlayerBackgroundColor(): PlayBackgroundColor {
    // The color's key becomes the player color id, which may be null.
    return PlayBackgroundColor(h = h, s = s, v = v, id = key)
}

/**
 * 非自由模式下，id 同时包含 colorKey 和 "_" 时取第一个 "_" 之前的部分
 */
fun WallpaperBean.getRawId(): String {
    return if (isCustomMode()) {
        id
    } else if (colorKey != null) {
        // For example, id "abc_red" with colorKey "red" gives "abc". The colorKey may appear
        // anywhere in the id, and only the part before the first underscore is kept.
        if (id.contains(colorKey) && id.contains("_")) {
            id.split("_")[0]
        } else {
            id
        }
    } else {
        id
    }
}

fun WallpaperBean.getScene(): String {
    // A null scene becomes "default", which getIndexName and getTripleName map to unprefixed file
    // names.
    return scene?: "default"
}

fun WallpaperScript.getScene(): String {
    return scene?: "default"
}

/**
 * desktop
 */
fun WallpaperBean.deleteSurplusRes(context: Context) {
    Logger.log("deleteSurplusRes() called with: WallpaperBean = ${id}")
    val wallpaperCoonfig = ConfigManager.getWallpaperConfig(context)
    // Unlike most callers here, this passes only the bean to getWallpaperLocalDir.
    val localDir = wallpaperCoonfig.getWallpaperLocalDir(this)
    val sharpness = videos.getCurrentSharpness(context)
    val localSharpnessFileDir = File(localDir, sharpness.sharpness)

    // Only videos of the current sharpness are cleaned, so files under other sharpness folders are
    // left untouched.
    val iterator = sharpness.wallpaperVideos.iterator()
    while (iterator.hasNext()) {
        val videoBean = iterator.next()
        deleteSurplusFiles(videoBean, localSharpnessFileDir)
    }
}

/**
 * 未下载完过滤
 * 判断本地文件信息，如果本地有存储file，就读取这个file，取出当前版本判断
 */
fun WallpaperBean.isHasLocalRes(context: Context, forr: Boolean = false): Boolean {
    val localCache = ConfigManager.getWallpaperConfig(context)
    val localDir = localCache.getWallpaperLocalDir(this, false)

    // Returns false without reading anything when the wallpaper's directory is missing.
    if (!localDir.exists()) {
        return false
    }
    //取得本地最新的版本
    val localRawBean = localCache.readWallpaperFromDir(id)
    // Completeness is judged on the saved bean, with its own video list and URLs, not on this
    // bean. A missing saved bean gives false.
    return localRawBean?.isVideoDownloadSuccess() == true
}



//user setting ResManager ready
private fun WallpaperVideoBean.isVideoReady(localSharpnessFileDir: File): Boolean {
    val localMainDir = File(localSharpnessFileDir, key)
    // A video is ready only when its main file and every one of its effect files exist.
    return hasVideoFile(localSharpnessFileDir, sign) && hasAllEffectFiles(localMainDir)
}

private fun WallpaperVideoBean.hasAllEffectFiles(
    localMainDir: File
): Boolean {
    val localEffectsDir = File(localMainDir, "effects")
    var haveAllAfx = true

    // A null effects list counts as all present. The && short-circuits, so after the first missing
    // file no further files are checked.
    effects?.forEach {
        haveAllAfx = haveAllAfx && it.hasEffectFile(localEffectsDir)
    }
    return haveAllAfx
}



fun WallpaperBean.getDefaultMp4Wallpaper(context: Context): WallpaperBean {
    val defaultColor = backgroundColor?.firstOrNull { it.is_default }
    Logger.log("getDefaultMp4Wallpaper backgroundColor:${defaultColor}")
    //找不到就找图
    val mp4Default = ConfigManager.getWallpaperConfig(context)
        .readWallpaperFromDir("${id}_${defaultColor?.key}") ?: this

    Logger.log("getDefaultMp4Wallpaper mp4Default:${mp4Default}")
    return mp4Default
}

fun WallpaperBean.getThemeColorInt(): Int {
    val themeColorStr = themeColor
    // 为空或无法解析时使用默认颜色
    val themeColor = try {
        Color.parseColor(themeColorStr)
    } catch (e: Exception) {
        Color.parseColor("#7ae3e3e3")
    }
    return themeColor
}

/**
 * 未下载完过滤
 */
fun WallpaperBean.getNeedDownloadVideo(
    context: Context
): List<WallpaperVideoBean> {
    val localDir = ConfigManager.getWallpaperConfig(context).getWallpaperLocalDir(this, false)
    val localSharpnessFileDir = File(localDir, videos.getCurrentSharpness(context).sharpness)
    val res = ArrayList<WallpaperVideoBean>()
    // Keeps the original order and returns the videos whose main file or any effect file is
    // missing. return@forEach only moves on to the next video.
    videos.getCurrentSharpness(context).wallpaperVideos.forEach {
        if(it.isVideoReady(localSharpnessFileDir)) {
            return@forEach
        } else {
            res.add(it)
        }
    }
    return res
}


/**
 * app
 */
fun WallpaperBean.getPlayType(context: Context): PlayType {
    // Only the first video of the current sharpness decides the type. Suffix matching is
    // case-sensitive, so a URL ending "ndf" with format "Static" gives IMAGE, with "Dynamic" or
    // "Lumi" gives VIDEO, and with any other format gives UNKNOWN.
    val videoBean = videos.getCurrentSharpness(context).wallpaperVideos.firstOrNull()
    val videoUrl= videoBean?.videoUrl ?: ""
    val format = format
    return if (videoUrl.isBlank()) {
        PlayType.UNKNOWN
    } else if (videoUrl.endsWith("usm")) {
        PlayType.USM
    } else if (videoUrl.endsWith("ndf") && "Dynamic" == format) {
        PlayType.VIDEO
    } else if (videoUrl.endsWith("ndf") && "Lumi" == format) {
        PlayType.VIDEO
    } else if (videoUrl.endsWith("ndf") && "Static" == format) {
        PlayType.IMAGE
    } else {
        PlayType.UNKNOWN
    }
}

fun WallpaperBean.getVideoSharpness(): String {
    return try {
        // An empty list makes videos[0] throw, and the fallback is "Sp" followed by
        // defaultResolution.
        videos[0].sharpness
    } catch (e: Exception) {
        e.printStackTrace()
        "Sp"+defaultResolution
    }
}

//当前默认只取本地对应的分辨率
fun WallpaperBean.getRunMode(context: Context): RunMode {
    return try{
        // More than one clip in the current sharpness means ROLE. Any exception, such as the throw
        // from getCurrentSharpness on an empty list, yields GAME.
        if(videos.getCurrentSharpness(context).wallpaperVideos.size>1){
            RunMode.ROLE
        }else{
            RunMode.GAME
        }
    }catch (e: Exception){
        RunMode.GAME
    }
}

fun WallpaperBean.isCustomMode(): Boolean{
    // A null colorKey means custom mode. getRawId then keeps the id whole.
    return colorKey == null
}

fun WallpaperBean.isStyle(): Boolean {
    return getRunMode(getApplication()) == RunMode.ROLE
}

fun WallpaperBean.isCurrentSelect(context: Context): Boolean {
    // A missing saved selection gives false.
    return id == ConfigManager.getWallpaperConfig(context).readSelectWallpaper()?.id
}

/**
 * 视频下载成功：当前分辨率下的主视频和特效文件在本地都存在
 */
fun WallpaperBean.isVideoDownloadSuccess(): Boolean {
    val localCache = ConfigManager.getWallpaperConfig(getApplication())
    val localDir = localCache.getWallpaperLocalDir(this, false)
    // An empty list is only logged here, and getCurrentSharpness then throws on it.
    if(videos.isNullOrEmpty()){
        Log.e("WallpaperBean", "isVideoDownloadSuccess: called with ${id}, videos isNullOrEmpty!!")
    }
    val localSharpnessFileDir = File(localDir, videos.getCurrentSharpness(getApplication()).sharpness)

    // The first video that is not ready returns false from the whole function. An empty video list
    // returns true.
    videos.getCurrentSharpness(getApplication()).wallpaperVideos.forEach {
        if(it.isVideoReady(localSharpnessFileDir)) {
            return@forEach
        } else {
            return false
        }
    }
    return true
}

/**
 * 未下载完过滤
 */
fun WallpaperBean.isHasVideoUpdate(context: Context): Boolean {
    // True when the saved copy has all its files but this bean's files, at the paths its own URLs
    // give, are not all present.
    val localSuccess = ConfigManager.getWallpaperConfig(context)
        .readWallpaperFromDir(id)?.isVideoDownloadSuccess() ?: false
    val isSuccess = isVideoDownloadSuccess()
    return localSuccess && !isSuccess
}

fun WallpaperBean.isRunCurrent(context: Context): Boolean {
    // True only while the wallpaper is switched on and this is the selected one.
    return ConfigManager.getWallpaperConfig(context).isOpenWallpaper() && isCurrentSelect(context)
}

fun WallpaperBean.savePlayList(context: Context){
    Logger.log("保存可用状态文件")
    val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
    //目录根目录
    val wallpaperDir = wallpaperConfig.getWallpaperLocalDir(this)

    //播放列表
    val playListFile = File(wallpaperDir, "playList.json")
    if (!playListFile.exists()) playListFile.createNewFile()
    // FileOutputStream truncates the file, so the play list is rewritten from scratch on each
    // call.
    FileOutputStream(playListFile).use { fos ->
        //分辨率目录
        val localSharpnessFileDir = File(
            ConfigManager.getWallpaperConfig(context).getWallpaperLocalDir(this, false),
            videos.getCurrentSharpness(context).sharpness
        )
        // Despite the name, this list holds only the videos whose files are all present. Missing
        // videos are left out of the play list.
        val needDownload = videos.getCurrentSharpness(context).wallpaperVideos.filter {
            it.isVideoReady(localSharpnessFileDir)
        }

        val fixPlayListBean = needDownload.map {
            // Each entry maps the sharpness folder name to true.
            PlayListItemBean(it.key, mapOf(localSharpnessFileDir.name to true))
        }
        val fixPlayListBeanJson = Gson().toJson(fixPlayListBean)
        writeString(fixPlayListBeanJson, fos)
    }
}

fun WallpaperBean.saveSingleWallpaperInfo(context: Context) {
    Logger.log("保存壁纸数据")
    //保存已更新壁纸受影响的磁盘数据
    val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
    //更新单个的壁纸到磁盘
    wallpaperConfig.saveSingleWallpaperInfo(this)
}

fun WallpaperBean.updateDataMap(context: Context) {
    Logger.debug("更新映射路径 $id")
    val localCache = ConfigManager.getWallpaperConfig(context)
    val localDir = localCache.getWallpaperLocalDir(this, false)

    val wallpaperManager = ConfigManager.getWallpaperManager()

    val sharpness = videos.getCurrentSharpness(context).sharpness
    val localSharpnessFileDir = File(localDir, sharpness)

    // For each video, the main file path is registered with the effect flag false. Only the first
    // effect, if any, is registered, with the flag true.
    videos.getCurrentSharpness(context).wallpaperVideos.forEach {
        it.apply {
            val localMainDir = File(localSharpnessFileDir, key)
            val videoFile = File(localMainDir, this.getVideoName())
            wallpaperManager.putVideoPath(this@updateDataMap.id, key, sharpness, false, videoFile.absolutePath)
            val afx = this.effects?.firstOrNull()
            afx?.let {
                val afxFile = File(File(localMainDir, "effects"), it.getVideoName())
                wallpaperManager.putVideoPath(this@updateDataMap.id, key, sharpness, true, afxFile.absolutePath)
            }
        }
    }

    wallpaperManager.registerPathCallback(null)
}

//data
/**
 * 清除id文件
 *
 */
fun WallpaperBean.deleteWallpaper(
    context: Context,
    isAsync: Boolean = true,
    callback: ((wallpaper: WallpaperBean) -> Unit)? = null,
) {
    val localCache = ConfigManager.getWallpaperConfig(context)
    //根目录
    val wallpaperDir = localCache.getWallpaperLocalDir(this)
    // The async path runs the deletion through an Observable scheduled by applySchedulers. The
    // subscription is disposed when the context is destroyed, and the callback receives this bean
    // on emission. The sync path runs the same steps on the calling thread.
    if (isAsync) {
        (Observable.create<WallpaperBean> {
            deleteRecursively(wallpaperDir)
            // Download ids are rebuilt exactly as buildNeedDownloadList makes them, so Pump
            // removes the matching video and effect tasks. Only tasks of the current sharpness are
            // removed.
            videos.getCurrentSharpness(context).wallpaperVideos.forEach { videoBean ->
                Pump.deleteById(videoBean.buildDownloadId(id))
                videoBean.effects?.forEach { afxBean ->
                    Pump.deleteById(afxBean.buildDownloadId(videoBean.key, id))
                }
            }
            it.onNext(this)
        }).applySchedulers()
            .subscribe {
                callback?.invoke(it)
            }.disposeOnDestroyByContext2(context)
    } else {
        deleteRecursively(wallpaperDir)
        videos.getCurrentSharpness(context).wallpaperVideos.forEach { videoBean ->
            Pump.deleteById(videoBean.buildDownloadId(id))
            videoBean.effects?.forEach { afxBean ->
                Pump.deleteById(afxBean.buildDownloadId(videoBean.key, id))
            }
        }
        callback?.invoke(this)
    }

}
