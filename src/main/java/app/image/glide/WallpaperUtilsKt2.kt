/*
 * Helpers for wallpaper handling, file checks, store and browser navigation, and language lookup.
 * Wallpaper lookups go through callbacks: loadGroupData supplies the group list from
 * WallpaperConfig, or from ResourceConfig when that list is empty. getDefaultMp4 searches that
 * list. getCurrentUsed and getDefaultNeedDownload build on getDefaultMp4. getDirSize and
 * isHasChildFile recurse through directory trees, and assertHasChildFileDir inspects the app's
 * assets.
 */
package app.image.glide

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.log.Logger
import app.util2.LanguageManager
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceConfig
import com.landaren.desktopportal.config.WallpaperConfig
import java.io.File
import java.io.IOException
import java.util.Locale

val defaultResolution: String
    get() = "1440"

/**
 * Recursively sums file lengths, so a folder with a 100-byte file and a subfolder holding a
 * 50-byte file gives 150. A missing file gives 0. If listing throws, the trace is printed and the
 * partial sum is returned.
 */
internal fun File.getDirSize(): Long {
    if (!exists()) {
        return 0L
    }
    var result: Long = 0
    try {
        val fileList: Array<File> = listFiles()
        for (i in fileList.indices) {
            result += if (fileList[i].isDirectory()) {
                fileList[i].getDirSize()
            } else {
                fileList[i].length()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * 获取 defaultGroup 中默认的壁纸对象。
 */
fun Context.getDefaultMp4(
    config: WallpaperConfig,
    callback: (wallpaperBean: WallpaperBean?) -> Unit
) {
    loadGroupData(this, config) {
        val groups = it

        // Picks the "defaultGroup" group, then its first wallpaper that is both in custom mode and
        // marked default.
        it.firstOrNull { it.key == "defaultGroup" }?.wallpapers?.firstOrNull {
            (it.isCustomMode() && it.isDefault)
        }?.let { wallpaperBean: WallpaperBean ->
            val defaultColorBean = wallpaperBean.backgroundColor?.firstOrNull { it.is_default }
            Logger.debug("backgroundColor defaultColorBean:$defaultColorBean")
            // Looks up a stored wallpaper whose id joins the wallpaper id and color key, e.g. id 7
            // with key blue gives "7_blue".
            var mp4Default: WallpaperBean? = ConfigManager.getWallpaperConfig(this)
                .readWallpaperFromDir("${wallpaperBean.id}_${defaultColorBean?.key}")
            // If nothing is stored under that id, falls back to the entry with the same composite
            // id in the default group's own list.
            if (mp4Default == null) {
                groups.firstOrNull {
                    it.key == "defaultGroup"
                }?.wallpapers?.firstOrNull {
                    it.id == "${wallpaperBean.id}_${defaultColorBean?.key}"
                }?.let {
                    Logger.debug("backgroundColor mp4Default:$it")
                    mp4Default = it
                }
            }
            callback(mp4Default)
            // Returning here keeps the callback(null) below from also running after a match.
            return@loadGroupData
        }
        callback(null)
    }

}

/**
 * 获取当前魔法背景
 */
fun Context.getCurrentUsed(callback: (Pair<Boolean, WallpaperBean?>) -> Unit?) {
    // Only the id of the selected wallpaper is used; the full bean is then reloaded from its
    // directory.
    var selectWallpaper = ConfigManager.getWallpaperConfig(this).readSelectWallpaper();

    Logger.debug("selectWallpaper id:${selectWallpaper?.id}")

    var currentWallPaperBean: WallpaperBean? = null;
    selectWallpaper?.let {
        currentWallPaperBean =
            ConfigManager.getWallpaperConfig(this).readWallpaperFromDir(it.id)
    }

    // The fallback only takes effect if getDefaultMp4 runs its callback before returning, since
    // the variable is read right after the call.
    if (currentWallPaperBean == null) {
        getDefaultMp4(ConfigManager.getWallpaperConfig(this)) {
            currentWallPaperBean = it
        }
    }
    val currentWallPaper: WallpaperBean? = currentWallPaperBean;
    if (currentWallPaper != null) {
        // Marks the resolved wallpaper as selected without sending a notification.
        currentWallPaper.selectThisWallpaper(this, notify = false);
    }

    // The flag is true only when a wallpaper was found and its video download succeeded.
    callback(
        Pair(
            currentWallPaper != null && currentWallPaper!!.isVideoDownloadSuccess(),
            currentWallPaper
        )
    )
}

/**
 *  判断默认壁纸是否需要下载
 */
fun Context.getDefaultNeedDownload(
    callback: (Pair<Boolean, WallpaperBean?>) -> Unit
) {
    getDefaultMp4(ConfigManager.getWallpaperConfig(this)) {
        // The flag is true exactly when a default exists and isVideoDownloadSuccess returns true.
        val needDownload =
            it != null && it.isVideoDownloadSuccess()
        callback(Pair(needDownload, it))
    }
}

/**
 * 是否包含子文件
 */
fun File.isHasChildFile(): Boolean {
    // True if any non-hidden regular file exists at any depth. Hidden entries and empty folders
    // count as false, and a null listing yields false. map visits every entry before any checks
    // the results.
    return listFiles()
        ?.map { !it.isHidden && (if (it.isDirectory()) it.isHasChildFile() else true) }?.any { it }
        ?: false
}

/**
 * 跳转 google 商店
 */
fun Context.transferToGooglePlay() {
    try {
        // Targets the Play Store app via the market scheme; NEW_TASK lets this start from a
        // non-activity context.
        val url = "market://details?id=${packageName}"
        val marketIntent = Intent("android.intent.action.VIEW", Uri.parse(url))
        marketIntent.setPackage("com.android.vending");
        marketIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(marketIntent)
    } catch (e: Exception) {
        Logger.info(e.toString())
        // Any failure to open the store falls back to a browser intent.
        transferToBrowserDefault("")
    }
}

/**
 * 跳转浏览器
 */
fun Context.transferToBrowserDefault(uri: String) {
    try {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW;
        intent.data = Uri.parse(uri);
        startActivity(intent)
    } catch (e: Exception) {
        // Failures are only logged; the caller gets no error.
        Logger.error(e.toString())
    }
}

/**
 * 检查是否中文语言
 */
fun Context.isChinaLanguage(): Boolean {
    val selectedLanguage = LanguageManager.getSelectedLanguage(this)
    val currentLocale = LanguageManager.getLocale(selectedLanguage, this)
    // Only the language code is compared, so any country variant of Chinese matches.
    return currentLocale.language == Locale.CHINA.language
}

/**
 * 获取资源下系统语言
 */
val Context.systemLanguage: String
    get() {
        // The result comes from the language chosen in LanguageManager. The system locale is only
        // logged.
        val selectedLanguage = LanguageManager.getSelectedLanguage(this)
        val currentLocale = LanguageManager.getLocale(selectedLanguage, this)
        val language = currentLocale.language
        val country = currentLocale.country

        // 本地选择
        val localSelectLanguage = (language + "-" + country).lowercase(Locale.getDefault())

        // 系统默认
        val defaultLanguage = Locale.getDefault().language
        val defaultCountry = Locale.getDefault().country

        Logger.debug("Robin lang getLocalSelectLanguage: $localSelectLanguage system: $defaultLanguage-$defaultCountry")

        return when (localSelectLanguage) {
            "" -> ""
            "" -> ""
            else -> localSelectLanguage
        }
    }

/**
 * Uses the cached group list when it is non-empty; otherwise it reads local resource data and
 * passes that list to the same function.
 */
private fun loadGroupData(
    context: Context,
    wallpaperConfig: WallpaperConfig,
    function: (List<WallpaperGroupBean>) -> Unit
) {
    wallpaperConfig.localAllGroupData.let {
        if (it.isNullOrEmpty()) {
            ResourceConfig.readLocalData(context) {
                function(it)
            }
        } else {
            function(it)
        }
    }
}


/**
 * 校验某个路径下面有个子文件夹，判断包含指定子文件夹
 */
@Throws(IOException::class)
fun Context.assertHasChildFileDir(
    assertFilePath: String,
    childFileDirName: String
): Boolean {
    val assetManager = assets
    var isChildFile = false
    // Only direct entries of the asset path are checked by exact name. A null listing gives false,
    // and an IOException from list propagates.
    assetManager.list(assertFilePath)?.forEach {
        if (it == childFileDirName) {
            isChildFile = true
            // This return only ends the current iteration; the flag stays true for the remaining
            // entries.
            return@forEach
        }
    }
    return isChildFile
}
