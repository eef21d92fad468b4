/*
 * Runs a one-time pad resource step. If the stored flag (default true) is still set and the config
 * is in pad mode, DefaultWallpaperGroupPresenter is started. The presenter needs the context to be
 * an AppCompatActivity. Its callback clears the flag after a delay and then completes the task. In
 * other cases the task completes at once without touching the flag.
 */
package app.startup.task

import android.content.Context
import app.video.binding.ContextScope
import app.desktop.dialog.DefaultWallpaperGroupPresenter
import app.log.Logger
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.SpHelper.SpTable
import com.landaren.desktopportal.config.ConfigManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PadResourceCheckTask : InitTask() {
    object ResourceCheckKeys {
        const val padResourceCheckKey = "sp_key_is_pad_resource_check_task"
    }

    override fun doAction(context: Context) {
        val isPadResourceCheckFirst = SpHelper.getPreferences(SpTable.SP_TABLE_COMMON)
            .getBoolean(ResourceCheckKeys.padResourceCheckKey, true)
        // The flag is cleared only in the presenter callback, so the check repeats on each launch
        // until that callback runs.
        if (!isPadResourceCheckFirst) {
            Logger.debug("doAction() called with: !isPadResourceCheckFirst")
            success()
            return
        }
        // In phone mode the flag is never cleared, so the check runs again if the device later
        // enters pad mode.
        if (ConfigManager.getWallpaperConfig(context).isWallpaperPadMode()) {
            DefaultWallpaperGroupPresenter(
                next = null, context as androidx.appcompat.app.AppCompatActivity,
                callback = {
                    Logger.debug("doAction() called FetchLumiGroupDataPresenter")
                    context.ContextScope().launch {
                        // The flag is written, and success() called, 1.5 seconds after the
                        // presenter's callback fires.
                        delay(1500)
                        SpEditor.putBoolean(
                            SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
                            ResourceCheckKeys.padResourceCheckKey,
                            false
                        )
                        success()
                    }
                },
            ).hasNext()
        } else {
            success()
        }
    }

    override fun getTaskName(): String {
        return "PadResourceCheckTask"
    }
}
