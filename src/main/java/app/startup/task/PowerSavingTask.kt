/*
 * Reads the "PowerSavingList" web-config entry and stores whether the device model appears in it.
 * The result is saved as a boolean in the common preferences table. Any failure is logged or
 * printed, and success() is always called afterwards.
 */
package app.startup.task

import android.content.Context
import app.log.Logger
import app.util2.DeviceUtils
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.SpHelper.SpTable
import com.landaren.desktopportal.config.ConfigManager
import org.json.JSONObject

class PowerSavingTask : InitTask() {

    companion object {
        val powerSavingListKey = "PowerSavingList"
    }

    /**
     * Matches on the JSON text of the power_saving_list array, ignoring case. For example, a model
     * "AB1" matches ["XAB12"], because a substring is enough. Malformed JSON or a missing array
     * returns false.
     */
    private fun isInPowerSavingList(root: String): Boolean {
        Logger.debug("checkPowerSavingList deviceName:" + DeviceUtils.deviceModel + " " + root)
        return try {
            val root = JSONObject(root)
            val deviceNames = root.getJSONArray("power_saving_list")
                .toString()
            deviceNames.contains(DeviceUtils.deviceModel, true)
        } catch (e: Exception) {
            Logger.warn(e.toString())
            false
        }
    }

    override fun doAction(context: Context) {
        try {
            // map is used only to loop over the entries. If several entries share the key, the
            // last one's result is what stays stored.
            ConfigManager.getWallpaperConfig(context).webConfig?.list?.map {
                if (it.key == powerSavingListKey) {
                    SpEditor.putBoolean(
                        SpHelper.getPreferences(SpTable.SP_TABLE_COMMON),
                        "sp_key_is_in_power_saving_list",
                        isInPowerSavingList(it.value)
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        success()
    }

    override fun getTaskName(): String {
        return "PowerSavingTask"
    }
}
