/*
 * On a first run, reads local resource groups and turns each downloaded video wallpaper into a
 * WallpaperInfo stored in the config's wallpaper manager by id. It then requests an info update
 * and clears the first-run flag. Later runs end at once with success.
 */
package app.startup.task

import android.content.Context
import app.image.glide.getPlayType
import app.image.glide.getRunMode
import app.image.glide.getThemeColorInt
import app.image.glide.getScene
import app.image.glide.isVideoDownloadSuccess
import app.log.Logger
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceConfig
import com.landaren.videowallpaper.data.infomap.WallpaperInfo

class WallpaperManagerInit : InitTask() {

    companion object {
        const val KEY_FIRST_INIT = "key_first_init_wallpaper_manager"
        const val TAG = "WallpaperManagerInit"
    }

    override fun doAction(context: Context) {

        val spc = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, context)

        val wallpaperManager = ConfigManager.getWallpaperManager()
        // The flag defaults to true, so a missing key counts as a first run.
        if(!spc.getBoolean(KEY_FIRST_INIT, true)){
            Logger.debug("doAction() called with: context = $context")
            success()
            return
        }

        // First run: fill the wallpaper manager with the downloaded local wallpapers
        ResourceConfig.readLocalData(context.applicationContext) { datas ->

            datas.forEach {
                val group = it
                // A group with null wallpapers is skipped, and only wallpapers whose video
                // download succeeded become WallpaperInfo.
                it.wallpapers?.filter { it.isVideoDownloadSuccess() }?.map {
                    // Voiced videos get volume type 1 and others 0. A null format falls back to
                    // "Lumi" in defaultGroup and "Dynamic" elsewhere.
                    WallpaperInfo(it.id,
                        it.getScene(),
                        it.getPlayType(context),
                        it.getRunMode(context),
                        if(it.type == VideoVolumeType.VideoTypeVoiced) 1 else 0,
                        it.format ?: if(group.key == "defaultGroup") "Lumi" else "Dynamic",
                        it.tags?.map { it.id } ?: emptyList(),
                        group.key,
                        it.getThemeColorInt())
                }?.let {
                    it.forEach {
                        wallpaperManager.putWallpaperInfo(it.id, it)
                    }
                }
            }

            // success runs inside the update callback, so the task ends only after the info sync
            // completes.
            wallpaperManager.requestInfoUpdate {
                Logger.debug("wallpaperManager syncInfo called info is empty = ${wallpaperManager.getInfoMap().isEmpty()}")
                success()
            }

            // The flag is cleared only inside the readLocalData callback, so if that callback
            // never runs, the next start tries again.
            SpEditor.putBooleanSync(spc, KEY_FIRST_INIT, false)
        }

    }

    override fun getTaskName(): String {
        return TAG
    }
}
