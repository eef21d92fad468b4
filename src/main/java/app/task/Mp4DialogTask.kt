/*
 * Runs a chain of checks once the colour mode is custom and a flag in the common preferences shows
 * the chain has not run before. The TaskChain holds the low-device, seven-day colour and fps
 * checks and starts at index 0. Its completion callback finishes this task with true and then sets
 * the flag.
 */
package app.task

import android.content.Context
import app.desktop.dialog.LoadingType
import app.startup.task.TaskChain
import app.task2.Task
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.config.WallpaperConfig

/**
 * 当颜色模式为自定义且未弹过窗时 进行弹窗
 */
class Mp4DialogTask(
    private val configManager: WallpaperConfig
)  : Task<Any>() {
    private val dialogShownKey = "sp_key_is_mp4_dialog_showed"
    override fun doTask() {
        context?.let { ctx ->
            val nextIsCustomMode = configManager.isLumiColorModeCustom()

            val dialogShown = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getBoolean(dialogShownKey, false)

            // If the flag is set or the mode is not custom, finish is not called here.
            if(!dialogShown && nextIsCustomMode){
                    showDialog(ctx) {finish(true)}
            }
        }

    }

    private fun showDialog(context: Context, onDone: ()->Unit) {
        TaskChain(context, NoopAction, {onDone(); SpEditor.putBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), dialogShownKey, true)},
            IgnoreResultConsumer, NoopCallback)
            .addTask(CheckLowDeviceTask())
            .addTask(Check7DaysColorTask())
            .addTask(CheckFpsShakeTask())
            .runTask(0)

    }

    /**
     * These do-nothing function objects fill the TaskChain parameters that this task does not use.
     */
    object NoopAction: () -> Unit {
        override fun invoke() {

        }
    }
    object IgnoreResultConsumer: ((LoadingType, Int) -> Unit) {
        override fun invoke(p1: LoadingType, p2: Int) {

        }

    }
    object NoopCallback: () -> Unit {
        override fun invoke() {

        }
    }
}
