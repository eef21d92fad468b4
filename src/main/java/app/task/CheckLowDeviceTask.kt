/*
 * Decides whether the device counts as low-end and ends the init task to match. The "LowDevices"
 * entry of the remote web config holds JSON whose "low_device_list" array is matched against the
 * device model, and a device level of 2 or lower also counts. checkLowDevice gets the list verdict
 * through requestWebConfig's callback and then calls failure or success.
 */
package app.task

import android.content.Context
import app.log.Logger
import app.startup.task.InitTask
import app.util2.DeviceUtils
import com.landaren.desktopportal.config.ConfigManager
import device.benchmark.DeviceLevel
import org.json.JSONObject

class CheckLowDeviceTask : InitTask() {
    override fun doAction(context: Context) {
        checkLowDevice(context)
    }

    /**
     * Returns true at the first array entry equal to the model name, so
     * {"low_device_list":["A","B"]} with model B returns true at i = 1; malformed JSON or a
     * missing array is logged and gives false.
     */
    private fun isInLowDeviceList(content: String): Boolean {
        try {
            val listStr = JSONObject(content).getJSONArray("low_device_list")
            val listSize = listStr.length()

            for (i in 0 until listSize) {
                if (DeviceUtils.modelName == listStr.getString(i)) return true
            }
        } catch (e: Exception) {
            Logger.error("$e")
        }

        return false
    }

    private fun isLowMemory(context: Context): Boolean {
        val level: Int = DeviceLevel.INSTANCE.resolveLevel(context)
        return level <= 2
    }

    fun checkLowDevice(context: Context) {
        requestWebConfig(context) {
            // The device level is only resolved when the model is not listed.
            if (it || isLowMemory(context)) {
                failure(0, "")
            } else {
                success()
            }
        }
    }

    private val millisPerSecond: Long = 1000
    private val nanosPerMilli: Long = 1000 * 1000

    private val timeoutMillis: Long = (2500 + 100) * millisPerSecond
    private val timeoutNanos: Long = (5500L + 0) * nanosPerMilli

    /**
     * If the wallpaper config has no webConfig, the callback is never invoked, so neither failure
     * nor success runs.
     */
    fun requestWebConfig(context: Context, callback: (Boolean)->Unit) {
        ConfigManager.getWallpaperConfig(context).webConfig?.let {
            var isLowDevice = false
            Logger.debug("Robin requestWebConfig webConfigBean: $it")
            // Each "LowDevices" entry overwrites the flag, so if there are duplicates the last one
            // decides.
            it.list.forEach { bean ->
                if (bean.key == "LowDevices") {
                    isLowDevice = isInLowDeviceList(bean.value)
                }
            }

            callback(isLowDevice)
        }
    }

    override fun getTaskName(): String {
        return "CheckLowDeviceTask"
    }
}
