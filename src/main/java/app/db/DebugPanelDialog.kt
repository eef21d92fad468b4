/*
 * Builds a debug panel whose layout collects diagnostic readouts and test controls for the running
 * app. All wiring happens once, in the constructor: it fills a text block with push, device,
 * account and channel values, and binds each button or switch to a preference write, an AppConfig
 * field or a wallpaper cycle update. Environment switching goes through showEnvDialog, which saves
 * the chosen code to the common preferences table and ends the process. Construction and the
 * environment dialog both read CoreManager.topActivity, so a foreground activity must exist when
 * either runs.
 */
package app.db

import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import account.login.AccountManager
import app.log.Logger
import e.g.a.push.PushHandler
import app.util.AppUtils
import app.util2.AppChannel
import app.util2.AppConfig
import app.util2.DeviceUtils
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.onClick2
import app.wallpaper.SelectWallpaperStore
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.CommConstants
import com.landaren.desktopportal.ui.splash.SplashActivity
import com.landaren.videowallpaper.beans.CycleMode
import kotlin.system.exitProcess
import push.PushManager
import app.buildinfo3.CoreManager
import wolf.ui.view.EmptyView

class DebugPanelDialog(context: Context) : EmptyView(context) {

    override fun getLayoutResId(): Int {
        return R.layout.activity_debug_panel
    }

    init {
        // The non-null cast throws if topActivity is null, so the panel cannot be built without a
        // top activity.
        val activity = CoreManager.topActivity as Context
        setTitle("业务调试页面")

        val isJpushConnected: Boolean =
            SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
                .getBoolean("is_jpush_connected", false)

        // The values are read once here, so the text is a snapshot and does not refresh while the
        // panel stays open.
        val message = """
            当前集成推送类型  ${PushManager.getProvider()?.registrationId}
            推送ID或token ${PushManager.getRegistrationId()}
            deviceId : ${DeviceUtils.getDeviceId2(activity)}
            UID : ${AccountManager.getUserId()}
            sToken ：${AccountManager.stoken}
            当前渠道 ：${AppChannel.getAppChannel(activity)}
            推送长连接 : ${PushManager.isEnabled()}
        """.trimIndent()

        findViewById<TextView>(R.id.jpushText).text = message
        // A tap copies the whole block, every line included, to the clipboard.
        findViewById<TextView>(R.id.jpushText).onClick2 {
            AppUtils.copyToClipboard(findViewById<TextView>(R.id.jpushText).text.toString())
        }

        // The codes 0 to 4 map to names in the same order as mOptions in showEnvDialog, so
        // CURRENT_APP_ENV 2 shows "online". Any other code shows the fallback label.
        val envText: String = String.format(
            "切换环境(成功将自动杀死app)" + " 当前 %s" + " ",
            when (CommConstants.CURRENT_APP_ENV) {
                0 -> "qa"
                1 -> "pre"
                2 -> "online"
                3 -> "ue"
                4 -> "sandbox"
                else -> "unkown"
            }
        )
        findViewById<Button>(R.id.mEnvChange).text = envText
        findViewById<Button>(R.id.mEnvChange).onClick2 {
            showEnvDialog()
        }
        findViewById<Button>(R.id.mOpenBrowserBtn).onClick2 {
        }

        // The field text is stored in AppConfig.customUrl before the restart through
        // SplashActivity. The toast still appears when there is no top activity, but then no
        // restart happens.
        findViewById<Button>(R.id.debugTagBtn).onClick2 {
            AppConfig.customUrl = findViewById<EditText>(R.id.debugTagEt).text.toString()
            showToast("设置成功，当前版本：${findViewById<EditText>(R.id.debugTagEt).text}")

            CoreManager.topActivity?.let { app ->
                SplashActivity.restart(app)
            }
        }

        findViewById<Button>(R.id.debugBtnHSV).onClick2 {
            // An empty or non-numeric field makes the click do nothing. The same
            // holds for the lock-time and battery handlers.
            val h = findViewById<EditText>(R.id.debugBtnHSVEt_H).text.toString().toFloatOrNull() ?: return@onClick2
            val s = findViewById<EditText>(R.id.debugBtnHSVEt_S).text.toString().toFloatOrNull() ?: return@onClick2
            val v = findViewById<EditText>(R.id.debugBtnHSVEt_V).text.toString().toFloatOrNull() ?: return@onClick2

            // The H field is a fraction of a full turn, so 0.5 becomes 180 degrees before
            // HSVToColor. The color then goes through ColorUtils.toLinear and back to HSV.
            val linearColor: Int = ColorUtils.toLinear(Color.HSVToColor(floatArrayOf((360 * h), s, v)))
            val hsv = floatArrayOf(0.0f, 0.0f, 0.0f)
            Color.colorToHSV(linearColor, hsv)
            // Dividing the hue by 360 puts the result on the same 0 to 1 hue scale as the input. A
            // 180-degree hue comes out as 0.5, and saturation and value pass through unchanged.
            val newHsv = floatArrayOf(hsv[0] / 360, hsv[1], hsv[2])
            Logger.log("debugBtnHSVEt_RESULT hsv: ${newHsv.contentToString()}")
            findViewById<EditText>(R.id.debugBtnHSVEt_RESULT).setText(newHsv.contentToString())
        }

        findViewById<Button>(R.id.debugBtnLockTime).onClick2 {
            // The value is parsed as a Long in milliseconds, and AppConfig.debugLockTime is
            // assigned only when parsing succeeds.
            AppConfig.debugLockTime = findViewById<EditText>(R.id.debugBtnLockTimeEt).text.toString().toLongOrNull() ?: return@onClick2
            showToast("设置成功，当前锁屏后的睡眠事件：${findViewById<EditText>(R.id.debugBtnLockTimeEt).text}ms")
        }

        findViewById<Button>(R.id.debugBtnPower).onClick2 {
            // Only the integer parse is checked, so a value such as 150 or -5 is stored as given.
            AppConfig.debugBatteryPower = findViewById<EditText>(R.id.debugBtnPowerEt).text.toString().toIntOrNull() ?: return@onClick2
            showToast("设置成功，当前手机电量：${findViewById<EditText>(R.id.debugBtnPowerEt).text}%")
        }

        findViewById<Button>(R.id.mDeepLinkBtn).onClick2 {
        }

        // Each of the three mode buttons sets the static and the dynamic cycle mode to the same
        // value.
        findViewById<Button>(R.id.debugBtnSingle).onClick2 {
            SelectWallpaperStore.updateCycleMode(CycleMode.SINGLE_CYCLE, dynamicCycleMode = CycleMode.SINGLE_CYCLE)
        }
        findViewById<Button>(R.id.debugBtnList).onClick2 {
            SelectWallpaperStore.updateCycleMode(CycleMode.LIST_CYCLE, dynamicCycleMode = CycleMode.LIST_CYCLE)
        }
        findViewById<Button>(R.id.debugBtnRandom).onClick2 {
            SelectWallpaperStore.updateCycleMode(CycleMode.RANDOM, dynamicCycleMode = CycleMode.RANDOM)
        }

        // These buttons pass only the loop periods, 5, 20 or 60, giving the static and dynamic
        // periods the same number.
        findViewById<Button>(R.id.debugBtn5).onClick2 {
            SelectWallpaperStore.updateCycleMode(staticLoopPeriod = 5, dynamicLoopPeriod = 5)
        }

        findViewById<Button>(R.id.debugBtn20).onClick2 {
            SelectWallpaperStore.updateCycleMode(staticLoopPeriod = 20, dynamicLoopPeriod = 20)
        }

        findViewById<Button>(R.id.debugBtn60).onClick2 {
            SelectWallpaperStore.updateCycleMode(staticLoopPeriod = 60, dynamicLoopPeriod = 60)
        }

        findViewById<Button>(R.id.initPush).onClick2 {
            PushManager.register(context, false, PushHandler())
        }

        // The log-switch key lives in the default preferences table, while the next two switches
        // use SP_TABLE_COMMON. Each switch starts from its stored value, defaulting to false, and
        // writes the new state back on every toggle.
        findViewById<Switch>(R.id.mWolfLogOpenSwitch).isChecked = SpHelper.getPreferences().getBoolean(
            "is_wolf_log_open_key", false
        )
        findViewById<Switch>(R.id.mWolfLogOpenSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            SpEditor.putBoolean(
                SpHelper.getPreferences(), "is_wolf_log_open_key", isChecked
            )
        }
        findViewById<Switch>(R.id.mLogOpen).isChecked = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getBoolean(
            "is_log_open_key", false
        )
        findViewById<Switch>(R.id.mLogOpen).setOnCheckedChangeListener { buttonView, isChecked ->
            SpEditor.putBoolean(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "is_log_open_key", isChecked
            )
        }
        findViewById<Switch>(R.id.mPushOpen).isChecked = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getBoolean(
            "is_push_open_key", false
        )
        findViewById<Switch>(R.id.mPushOpen).setOnCheckedChangeListener { buttonView, isChecked ->
            SpEditor.putBoolean(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "is_push_open_key", isChecked
            )
        }

        findViewById<Button>(R.id.mTestDownload).onClick2 {
        }

        findViewById<Button>(R.id.mTestDownload2).onClick2 {
        }

        findViewById<Button>(R.id.mUpdateDialog1).onClick2 {
        }

        findViewById<Button>(R.id.mUpdateDialog2).onClick2 {
        }

        findViewById<Button>(R.id.mNotifyBtn).onClick2 {
        }

    }

    private fun showEnvDialog() {
        val mOptions = arrayOf(
            "qa", "pre", "online", "ue", "sandbox"
        )
        // Parallel to mOptions: the entry at the chosen index is the code written to
        // "api_env_key", so the two arrays must keep the same order.
        val storedConfig = arrayOf(
            0,
            1,
            2,
            3,
            4,
        )
        // The !! throws if no activity is on top when the environment button is tapped.
        val app = CoreManager.topActivity!!
        val builder = AlertDialog.Builder(app, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog)
        builder.setTitle("选择api环境")
        builder.setIcon(R.mipmap.ic_launcher)

        // A stored choice wins over the built-in CURRENT_APP_ENV, which is used only when nothing
        // has been saved yet.
        val currentEnv =
            SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getInt(
                "api_env_key",
                CommConstants.CURRENT_APP_ENV
            )
        // The code is turned into the preselected row. An unknown value such as 7 falls back to
        // row 2, "online".
        val index = when (currentEnv) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> 2
        }
        // Picking a row writes its code, closes the dialog and then ends the process. There is no
        // confirmation step, and picking the already-selected row also exits.
        builder.setSingleChoiceItems(mOptions, index) { d, which ->
            SpEditor.putInt(
                    SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
                    "api_env_key",
                    storedConfig[which])
            d.dismiss()
            // the new environment takes effect on the next launch
            exitProcess(0)
        }
        builder.create().apply {
            // system-level window type so the dialog can be shown from any context
            window?.apply {
                // Android O replaced TYPE_SYSTEM_ALERT with TYPE_APPLICATION_OVERLAY. Both window
                // types need the draw-over-other-apps permission to be granted.
                setType(if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            }
        }.show()

    }

}
