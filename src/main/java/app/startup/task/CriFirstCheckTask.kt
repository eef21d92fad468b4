/*
 * Runs a one-time cleanup of NDF wallpapers from the default group on the first launch after an
 * upgrade, and skips it on a fresh install. Two preference flags decide this: "comm_app_first_run"
 * is read here, and "comm_app_cri_first_run" is written here. On a fresh install the cleanup flag
 * is simply set to false, so the cleanup never runs for that install. Otherwise the cleanup runs
 * while the flag is still true, and the flag is written only from the cleanup callback, followed
 * by success().
 */
package app.startup.task

import android.content.Context
import app.datasource.NdfFileFilter
import app.image.glide.deleteWallpaper
import app.image.glide.getCurrentSharpness
import app.log.Logger
import app.wallpaper.SelectWallpaperStore
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceConfig

class CriFirstCheckTask : InitTask() {

    override fun getTaskName(): String {
        return "CriFirstCheckTask"
    }

    /**
     * 检查是否是新版本第一次启动
     */
    override fun doAction(context: Context) {
        val sp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        // This flag is only read here and defaults to true when it has never been written.
        val appFirstRun = sp.getBoolean("comm_app_first_run", true)
        if (appFirstRun) {
            // 本方法中包含保存到本地的操作
            Logger.info("doAction() called with: context = $context,appFirstRun == false")
            // 如果启动过1次以上，就标识为false
            SpEditor.putBoolean(sp, "comm_app_cri_first_run", false)
            success()
            return
        }
        // Reached only when the app has run before. Once set to false, later launches skip
        // straight to success().
        val criFirstRun = sp.getBoolean("comm_app_cri_first_run", true)
        if (!criFirstRun) {
            // 本方法中包含保存到本地的操作
            Logger.info("doAction() called with: context = $context,criFirstRun == false")
            success()
            return
        }
        // The flag is stored only after the cleanup calls back, so if the process ends first, the
        // next launch runs the cleanup again.
        criFirstDeleteDataDir(context) {
            Logger.info("doAction() called,criFirstDeleteDataDir finish!")
            // 如果启动过1次以上，就标识为false
            SpEditor.putBoolean(sp, "comm_app_cri_first_run", false)
            success()
        }
    }

    /**
     * 检查默认分组中无法播放的ndf壁纸，并将其删除
     */
    private fun criFirstDeleteDataDir(context: Context, callback: () -> Unit) {
        Logger.info("criFirstDeleteDataDir() called with: context = $context")
        ResourceConfig.readLocalData(context) { groups ->
            groups.forEach { group ->
                Logger.info("criFirstDeleteDataDir() called with $group")
                // Only the group keyed "defaultGroup" is filtered. Every other group passes
                // through unchanged.
                if (group.key == "defaultGroup") {
                    val newList = ArrayList<WallpaperBean>()
                    group.wallpapers?.forEach { wallpaper ->
                        val currentSharpness = wallpaper.videos.getCurrentSharpness(context)
                        // Only the first video of the currently selected sharpness decides whether
                        // a wallpaper is treated as NDF.
                        val videoUrl = currentSharpness.wallpaperVideos.firstOrNull()?.videoUrl.orEmpty()
                        // ndf视频需要删除,其它的加入列表
                        if (NdfFileFilter.INSTANCE.isNdfFile(videoUrl)) {
                            wallpaper.deleteWallpaper(context)
                            Logger.info("criFirstDeleteDataDir() called with: deleteWallpaper $wallpaper")
                        } else {
                            newList.add(wallpaper)
                        }
                    }
                    // The group is rewritten with the kept wallpapers. If the group's wallpaper
                    // list is null, the list written here is empty.
                    ConfigManager.getWallpaperConfig(context).updateGroupWallpapers(group.key, newList)
                }
            }
            // Runs after every group has been visited, once readLocalData() delivers the groups.
            callback()
        }
    }

    /**
     * Nothing is saved when no matching or "Green" color is found.
     */
    private fun saveColorSelection(context: Context, wallpaperBean: WallpaperBean) {
        val colorsBean = findBackgroundColor(context, wallpaperBean)
        colorsBean?.let {
            val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
            wallpaperConfig.saveColorSelect(wallpaperBean, it)
        }
    }

    private fun findBackgroundColor(context: Context, wallpaperBean: WallpaperBean): WallpaperBackgroundColorsBean? {
        val storedWallpaper = SelectWallpaperStore.loadSelectWallpaper(context)
        val storedWallpaperId = storedWallpaper?.id
        // First, check whether the selected wallpaper ID contains one of the color keys
        if (storedWallpaper != null && storedWallpaperId != null) {
            // Picks the first color with a non-blank key contained, ignoring case, in the stored
            // wallpaper id. For example, id "city_green_02" matches key "Green". Without a stored
            // wallpaper or a match, the code falls back to the color whose key is exactly "Green",
            // or returns null.
            val matchingColor = wallpaperBean.backgroundColor?.firstOrNull { !it.key.isNullOrBlank() && storedWallpaperId.contains(it.key!!, ignoreCase = true) }
            if (matchingColor != null) {
                return matchingColor
            }
        }

        // If there is no match, return the Green color as a default fallback
        return wallpaperBean.backgroundColor?.firstOrNull { it.key == "Green" }
    }
}
