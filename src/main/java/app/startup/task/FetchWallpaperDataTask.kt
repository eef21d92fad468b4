/*
 * Runs a startup step that fetches wallpaper group data only while a stored first-run flag is
 * still true, which it is by default. The flag is cleared only inside the success callback, so
 * later launches skip the fetch and call success() at once.
 */
package app.startup.task

import android.content.Context
import app.video.binding.ContextScope
import app.task.WallpaperGroupRetryTask
import app.task2.bind
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.config.ConfigManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FetchWallpaperDataTask : InitTask() {

    private val fetchAllDataFirstKey = "sp_key_splash_fetch_all_data_first"
    override fun doAction(context: Context) {
        if (SpHelper.getPreferences().getBoolean(fetchAllDataFirstKey, true)) {
            WallpaperGroupRetryTask(ConfigManager.getWallpaperConfig(context)).bind(
                context,
                onSuccess = {
                    SpEditor.putBoolean(SpHelper.getPreferences(), fetchAllDataFirstKey, false)
                    context.ContextScope().launch {
                        // Completion is reported one second after the fetch succeeds, on a
                        // coroutine in the scope tied to the context.
                        delay(1000)
                        success()
                    }

                }
            )
        } else {
            success()
        }
    }

    override fun getTaskName(): String {
        return "FetchWallpaperDataTask"
    }


}
