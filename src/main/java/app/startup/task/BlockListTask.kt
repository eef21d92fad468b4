/*
 * Checks at startup whether this device model and OS build appear on a blacklist delivered in the
 * web config, and if so holds startup behind a dialog. The check runs only when the stored
 * "blacklist_version" differs from the app version and a network is available. A blocked device
 * triggers a tracked support error and a dialog that cannot be cancelled. Its confirm button
 * stores the current app version and only then calls success(). Every other path calls success()
 * right away.
 */
package app.startup.task

import android.content.Context
import android.os.Build
import app.video.binding.ContextScope
import app.track.upload.ActionDispatcher
import app.track.upload.ActionType
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.log.Logger
import app.util2.AppConfig
import app.util2.getApplication
import app.util2.isNetworkAvailable
import app.util2.DeviceUtils
import app.util2.SpEditor
import app.util2.SpHelper
import app.util.VersionUtils
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.dpcommlib.track.SupportError
import com.landaren.dpcommlib.track.TrackSupportError
import org.json.JSONObject

class BlockListTask : InitTask() {
    override fun getTaskName(): String = "BlockListTask"

    /**
     * The JSON is expected to hold a "device_list" object keyed by model name, each entry having
     * "sdk_version" and an optional "build_time". A model that is not listed, or any parse error,
     * returns false.
     */
    private fun isDeviceBlocked(jsonData: String): Boolean {
        var result = false
        try {
            val rootObject = JSONObject(jsonData)
            val deviceInfo = rootObject.getJSONObject("device_list")
            // 检查机型是否在黑名单列表中
            Logger.info("DeviceUtils.model:" + DeviceUtils.modelName)
            if (deviceInfo.has(DeviceUtils.modelName)) {
                val deviceDetails = deviceInfo.getJSONObject(DeviceUtils.modelName)
                val sdkVersion = deviceDetails.getInt("sdk_version")

                // An absent or empty "build_time" becomes -1. Since only values above 0 count, a
                // build time of 0 also falls back to the SDK-only check.
                val buildTime = if ((deviceDetails.has("build_time") && deviceDetails.get("build_time").toString().isNotEmpty())) {
                    deviceDetails.getLong("build_time")
                } else {
                    -1L
                }

                val currentSdkVersion = Build.VERSION.SDK_INT
                // 配置了build_time时，还要求本机构建时间不晚于该时间
                result = if (buildTime > 0) {
                    val currentBuildTime = Build.TIME
                    // Build.TIME is in epoch milliseconds, so build_time must use the same unit.
                    // For example, with sdk_version 29 and build_time 1000, a device on SDK 28 is
                    // blocked only if Build.TIME ≤ 1000.
                    currentSdkVersion <= sdkVersion && currentBuildTime - buildTime <= 0
                } else {
                    // Without a build time, every SDK level up to and including sdk_version is
                    // blocked. For example, sdk_version 28 blocks SDK 26, 27 and 28 but not 29.
                    currentSdkVersion <= sdkVersion
                }
            }
        } catch (e: Exception) {
            // The exception is only logged, and result stays false, so a malformed list never
            // blocks startup.
            Logger.error(e.toString())
            // 处理JSON解析异常
        }
        return result
    }

    override fun doAction(context: Context) {
        // The default "0" means a fresh install never matches and always runs the check when
        // online.
        val isSameVersion = VersionUtils.getAppVersion() == SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getString("blacklist_version", "0")
        var success = true
        if (!isSameVersion && isNetworkAvailable()) {
            val webConfig = ConfigManager.getWallpaperConfig(context).webConfig
            if (null != webConfig) {
                Logger.info("Robin requestWebConfig webConfigBean: $webConfig")
                var isInBlockList = false
                // Each "blacklist" entry overwrites isInBlockList, so if several exist, the last
                // one decides.
                webConfig.list.forEach { bean ->
                    if (bean.key == "blacklist") {
                        val blackList = bean.value
                        isInBlockList = isDeviceBlocked(blackList)
                        Logger.debug("Robin isInBlockList:$isInBlockList")
                    }
                }
                if (isInBlockList) {
                    ActionDispatcher.dispatch(
                        ActionType.SUPPORT_ERROR,
                        TrackSupportError(
                            AppConfig.appId,
                            ContextScope.getTrackLangName(getApplication()),
                            SupportError.BLACK_LIST
                        )
                    )
                    val blackDialog = CommonDialog2(context)
                    blackDialog.setTitle(context.getString(com.landaren.desktopportal.R.string.dialog_blacklist_content))
                    blackDialog.setCanceledOnTouchOutside(false)
                    // Together with setCanceledOnTouchOutside(false), this makes the positive
                    // button the only way to close the dialog.
                    blackDialog.setCancelable(false)
                    blackDialog.withButtonStyle(DialogStyle.defaultStyle())
                    blackDialog.withPositiveButton(
                        context.getString(com.landaren.desktopportal.R.string.dialog_blacklist_confirm)
                    ) { dialog, _ ->
                        SpEditor.putString(
                            SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
                            "blacklist_version",
                            VersionUtils.getAppVersion()
                        )
                        dialog.dismiss()
                        // The task completes only once the dialog is confirmed. Clearing success
                        // below prevents success from also being called right away.
                        success()
                    }
                    blackDialog.show()
                    // Marks that success() is left to the dialog button, so the check below does
                    // not report completion early.
                    success = false
                }
            }
        }
        if (success) {
            success()
        }
    }
}
