package app.startup.task

import android.content.Context
import com.landaren.desktopportal.config.ConfigManager

/**
 * Startup step that seeds the saved channel settings from the wallpaper groups when none are saved
 * yet; saved settings are left as they are.
 */
class ChannelInitTask : InitTask() {

    override fun doAction(context: Context) {
        val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
        // Seeds only while nothing is saved. With no groups, nothing is saved, and the check
        // repeats next start.
        if (wallpaperConfig.getAllSettingChanel().isEmpty()) {
            val allChannel = wallpaperConfig.getAllChannel()
            if (allChannel.isNotEmpty()) {
                wallpaperConfig.saveChangeChannel(allChannel, true)
            }
        }
        // Always reports success, so the chain continues whether or not channels were seeded.
        success()
    }

    override fun getTaskName(): String {
        return "ChannelInitTask"
    }
}
