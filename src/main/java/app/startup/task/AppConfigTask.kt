package app.startup.task

import android.content.Context
import app.util2.AppConfig
import app.util2.SpHelper

/**
 * Startup step that applies the saved pad-mode flag to AppConfig's wallpaper mode, the same rule
 * AppConfig.loadBuildConfig ends with, so the mode is set even when the build config was not read.
 */
class AppConfigTask : InitTask() {

    override fun doAction(context: Context) {
        // A missing key reads as false, so a fresh install gets MODE_NORMAL.
        AppConfig.wallpaperMode = if (SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, context)
                .getBoolean("key_wallpaper_pad_mode", false)) {
            AppConfig.MODE_PAD
        } else {
            AppConfig.MODE_NORMAL
        }
        // Always reports success, so the chain goes on whatever the flag holds.
        success()
    }

    override fun getTaskName(): String {
        return "AppConfigTask"
    }
}
