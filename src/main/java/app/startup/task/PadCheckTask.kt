/*
 * Decides whether the device runs in pad mode and then may ask the user to confirm. checkIsPadMode
 * settles the mode once, from screen size and the "PadWhiteList" web-config entry, which should
 * therefore be loaded first. It then writes the result to AppConfig.wallpaperMode and the
 * tracker's device type. showPadModeDialog either wipes data (force delete), skips, or shows a
 * one-time confirm dialog. The task's success() is called only after one of these paths invokes
 * the callback.
 */
package app.startup.task

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import app.image.glide.FileUtilsKt.deleteRecursively
import app.log.Logger
import app.tracker.Tracker
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.util2.AppConfig
import app.util2.getString
import app.util2.DisplayInfo
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.SpHelper.SpTable
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager
import org.json.JSONObject
import java.io.File

class PadCheckTask(val isForceDelete: Boolean) : InitTask() {

    companion object {
        /**
         * Fallback diagonal, in inches, used when the whitelist gives no usable screen_limit.
         */
        private const val defaultScreenLimit = 7.9
        val padWhiteListKey = "PadWhiteList"
        val screenLimitKey = "screen_limit"
        val deviceListKey = "device_list"
        /**
         * Stored in the common table. It defaults to true, and every path through
         * showPadModeDialog except the early non-pad exit writes false.
         */
        val firstRunKey = "sp_key_is_pad_mode_first_run"
    }

    private fun checkIsPadMode(context: Context) {
        val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
        val isConfigPad = wallpaperConfig.isDeviceMatchPad()
        var whiteListValue: String? = null
        // Only the value of the first entry whose key is "PadWhiteList" is kept. If no entry
        // matches, whiteListValue stays null.
        wallpaperConfig.webConfig?.list?.find {
            it.key == padWhiteListKey
        }?.let {
            Logger.debug("checkIsPadMode() called white list = $it")
            whiteListValue = it.value
        }
        // Detection runs only until the pad-mode choice is settled. After that, the stored
        // isDeviceMatchPad result is reused. shouldSettle is only logged.
        val shouldSettle =
            if (!wallpaperConfig.isWallpaperPadModeSettle()) {
                val screenSize = DisplayInfo.getScreenDiagonalInches(context)
                val screenLimit = getLimitInWhiteList(whiteListValue)
                // With the default limit, an 8.0-inch screen gives true and a 6.5-inch screen
                // gives false.
                val isBigScreen = screenSize >= screenLimit
                val isAllowed = whiteListValue?.let { isDeviceInList(it) } ?: false
                Log.i(getTaskName(), "doAction: screenSize = $screenSize,screen limit = $screenLimit")
                // The non-short-circuit `or` evaluates both sides. Because isDeviceInList returns
                // false, only screen size decides here.
                val isPad = isBigScreen or isAllowed
                wallpaperConfig.setWallpaperPadMode(isPad)
                isPad
            } else {
                isConfigPad
            }
        Logger.debug("doAction: isPad = $shouldSettle")
        // Reads the stored mode again instead of using shouldSettle: 2 means pad, and 0 is used
        // otherwise.
        AppConfig.wallpaperMode = (
            if (wallpaperConfig.isWallpaperPadMode()) 2 else 0
        )
        Tracker.commonInfo.deviceInfo?.deviceType =
            if (wallpaperConfig.isWallpaperPadMode()) "pad" else "mobile"
    }

    /**
     * Reads screen_limit from the whitelist JSON. For example, {"screen_limit":10.1} yields 10.1.
     * A null input, malformed JSON or a missing key yields 7.9.
     */
    private fun getLimitInWhiteList(root: String?): Double {
        Logger.debug("getLimitInWhiteList() called with: root = $root")
        return try {
            root?.let {
                JSONObject(it).getDouble(screenLimitKey)
            } ?: defaultScreenLimit
        } catch (e: Exception) {
            Logger.error(e.stackTraceToString())
            defaultScreenLimit
        }
    }

    private fun isDeviceInList(root: String): Boolean {
        // Always false: the device list is not checked.
        return false
    }


    /**
     * Runs detection before the dialog, so the dialog's isDeviceMatchPad check sees the settled
     * result.
     */
    override fun doAction(context: Context) {
        checkIsPadMode(context)
        return showPadModeDialog(context) {
            success()
        }
    }

    override fun getTaskName(): String {
        return "PadCheckTask"
    }

    private fun showPadModeDialog(context: Context, callback: () -> Unit) {
        // Force delete removes the whole files directory. It marks the app as first-run and the
        // pad dialog as already handled, then completes without asking.
        if (isForceDelete) {
            deleteRecursively(File(context.filesDir.path))
            SpEditor.putBoolean(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON), "comm_app_first_run", true)
            SpEditor.putBoolean(SpHelper.getPreferences(SpTable.SP_TABLE_COMMON), firstRunKey, false)
            callback()
            return
        }
        // Devices not matched as pad skip the dialog, and the first-run flag is left untouched.
        if (!ConfigManager.getWallpaperConfig(context).isDeviceMatchPad()) {
            callback()
            return
        }

        if (SpHelper.getPreferences(SpTable.SP_TABLE_COMMON).getBoolean(firstRunKey, true)) {
            CommonDialog2(context).apply {
                // Not cancelable, so the callback runs only after the user presses one of the two
                // buttons.
                setCancelable(false)
                withButtonStyle(DialogStyle.defaultStyle())
                withCoverResource(R.drawable.gif_switch_pad_phone)
                withTitle(context.getString(R.string.splash_dialog_pad_mode_check_title))
                withMessage(context.getString(R.string.splash_dialog_pad_mode_check_res))
                withPositiveButton(
                    getString(R.string.comm_dialog_ok),
                    PadModeConfirmListener(context, callback)
                )
                withNegativeButton(
                    getString(R.string.comm_dialog_cancel),
                    PadModeCancelListener(callback)
                )
                show()
            }
        } else {
            callback()
        }
    }

    /**
     * Keeps phone mode: it sets mode 0, records that the user declined, and marks the dialog as
     * shown.
     */
    internal class PadModeCancelListener(val callback: () -> Unit) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            AppConfig.wallpaperMode = 0
            val editor = SpHelper.getPreferences(SpTable.SP_TABLE_COMMON)
            // Written with the sync variant, unlike the first-run flag below.
            SpEditor.putBooleanSync(editor, "sp_key_user_switch_pad_mode", false)
            SpEditor.putBoolean(editor, firstRunKey, false)
            dialog.dismiss()
            callback()
        }
    }

    /**
     * Switches to pad mode. It records the user's choice, deletes the files directory, and flags
     * the app as first-run before continuing.
     */
    internal class PadModeConfirmListener(
        val context: Context,
        val callback: () -> Unit
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            AppConfig.wallpaperMode = 2
            val editor = SpHelper.getPreferences(SpTable.SP_TABLE_COMMON)
            SpEditor.putBooleanSync(
                editor,
                "sp_key_user_switch_pad_mode",
                true
            )
            deleteRecursively(File(context.filesDir.path))
            SpEditor.putBoolean(editor, "comm_app_first_run", true)
            SpEditor.putBoolean(editor, firstRunKey, false)
            dialog.dismiss()
            callback()
        }
    }
}
