/*
 * Reports the first wallpaper set once: a preference flag that defaults to true is cleared after
 * the tracker call, and the task finishes with true only when wallpaper is open and the flag was
 * still set.
 */
package app.task

import app.image.glide.TrackerKt.trackFirstSetPaper
import app.task2.Task
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.config.WallpaperConfig

/**
 * 首次设置壁纸时上报一次
 */
class FirstWallpaperTask(val configManager: WallpaperConfig) : Task<Boolean>() {

    override fun doTask() {
        val ctx = context
        SpHelper.getPreferences().also {
            val firstSet = it.getBoolean(FIRST_SET_WALLPAPER_KEY, true)
            if(configManager.isOpenWallpaper() && firstSet) {
                // With a null context the report is skipped but the flag is still cleared.
                ctx?.let { trackFirstSetPaper(it) }
                SpEditor.putBoolean(it, FIRST_SET_WALLPAPER_KEY, false)
                finish(true)
            }
        }
    }

    companion object {
        const val FIRST_SET_WALLPAPER_KEY = "sp_key_first_set_wallpaper"
    }
}
