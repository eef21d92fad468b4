/*
 * Decides whether this device model is excluded from the visualizer and stores the answer in the
 * common preferences. It uses the wallpaper config entry keyed VisualizerBlackList, whose value is
 * parsed as JSON by two checks. Each check returns false on any parse error.
 */
package app.startup.task

import android.content.Context
import app.log.Logger
import app.util2.DeviceUtils
import app.util2.SpEditor
import app.util2.SpHelper
import com.landaren.desktopportal.config.ConfigManager
import org.json.JSONObject

class VisualizerBlackListTask : InitTask() {

    companion object {
        const val BLACK_LIST_TAG = "VisualizerBlackList"
    }

    /**
     * Serialises the whole array back to JSON text and searches it for the model, ignoring case.
     * So a model "A10" also matches a listed "SM-A10".
     */
    private fun checkPowerSavingList(key: String?): Boolean {
        Logger.debug("checkPowerSavingList deviceName:" + DeviceUtils.deviceModel + " $key")
        try {
            val jsonObject = JSONObject(key)
            val deviceList = jsonObject.getJSONArray("visualizer_black_list")
            val blackListStr = deviceList.toString()
            return blackListStr.contains(DeviceUtils.deviceModel, true)
        } catch (e: Exception) {
            Logger.error(e.toString())
            return false
        }
    }

    /**
     * Checks the other direction: each role string is searched inside the model name, ignoring
     * case. So role "Tab" matches model "Galaxy Tab S6", and the first hit returns true.
     */
    private fun isMatchRole(key: String?): Boolean {
        Logger.debug("isMatchRole deviceName:" + DeviceUtils.deviceModel + " $key")
        try {
            val jsonObject = JSONObject(key)
            val deviceRoleList = jsonObject.getJSONArray("visualizer_role")
            for (i in 0 until deviceRoleList.length()) {
                if (DeviceUtils.deviceModel .contains(deviceRoleList.getString(i), true)) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            Logger.error(e.toString())
            return false
        }
    }

    override fun doAction(context: Context) {
        try {
            // The device is blacklisted when listed by model or when it matches one of the roles
            ConfigManager.getWallpaperConfig(context).webConfig?.list?.forEach { bean ->
                if (bean.key == BLACK_LIST_TAG) {
                    val isIn = checkPowerSavingList(bean.value) || isMatchRole(bean.value)
                    // Each matching entry overwrites the flag, so the last one wins. With no
                    // matching entry, the stored value stays as it was.
                    SpEditor.putBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "sp_key_is_in_visualizer_black_list", isIn)
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached even when reading the config throws, so this task ends in success either way.
        success()
    }

    override fun getTaskName(): String {
        return "VisualizerBlackListTask"
    }
}
