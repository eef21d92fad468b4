package app.startup.task

import android.content.Context
import com.landaren.desktopportal.config.ResourceConfig

/**
 * Startup step that reads the locally saved wallpaper group data and web config again when they
 * are not in memory yet; the read is asynchronous, so the task does not wait for it.
 */
class ConfigCheckTask : InitTask() {

    override fun doAction(context: Context) {
        if (ResourceConfig.getGroupData() == null) {
            ResourceConfig.readLocalData(context)
        }
        // Success comes before the read completes, so later tasks may still find no group data.
        success()
    }

    override fun getTaskName(): String {
        return "ConfigCheckTask"
    }
}
