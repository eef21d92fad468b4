/*
 * Reads and writes user settings from two sources. The two sound properties take their value from
 * the selected wallpaper held by WallpaperConfig, and their setters publish the change: in-app
 * sound through an EventBus event, desktop sound by updating the wallpaper store and sending a
 * broadcast. The group flags are plain booleans in the shared preferences through SpHelper and
 * SpEditor, keyed either by a fixed name or by a caller's channel key, and every one defaults to
 * false when unset.
 */
package com.landaren.desktopportal.config

import android.content.Context
import app.player.receiver.WallpaperBroadcastsKt.send
import app.util2.EventBus
import app.util2.SpHelper
import app.util2.SpEditor
import app.wallpaper.SelectWallpaperStore
import com.landaren.videowallpaper.beans.WallpaperActionData

class SettingConfig(val context: Context) {

    companion object {
        const val SP_DATA_IS_GROUP_HAS_NEW_WALLPAPER = "sp_data_is_group_has_new_wallpaper"
        const val SP_DATA_IS_HAS_NEW_GROUP = "sp_data_is_has_new_group"
    }

    /**
     * 应用内是否开启声音
     */
    var isAppOpenVolume: Boolean = false
        get() {
            // The getter never returns the backing field; every read loads the selected wallpaper
            // again and gives false when none is saved.
            val mSelectWallpaper = ConfigManager.getWallpaperConfig(context).readSelectWallpaper()
            return mSelectWallpaper?.isVolume ?: false
        }
        set(value) {
            // Setting this only posts the event and stores the field; the wallpaper record is not
            // changed, so the next read still returns its stored isVolume.
            EventBus.post(
                AppUpdateVolumeEvent(value)
            )
            field = value
        }

    //桌面是否开启声音
    var isDesktopOpenVolume: Boolean = false
        get() {
            // Reads the same isVolume flag as isAppOpenVolume, so both properties always report
            // the same value.
            val mSelectWallpaper = ConfigManager.getWallpaperConfig(context).readSelectWallpaper()
            return mSelectWallpaper?.isVolume ?: false
        }
        set(value) {
            // Persists the flag first and then broadcasts it, so a receiver that reads the store
            // gets the new value.
            SelectWallpaperStore.updateSelectWallpaper(isVolume = value, context = context)
            send(WallpaperActionData(value), context)
            field = value
        }


    /**
     * The channel key itself is the preference key; an unknown key reads as false.
     */
    fun hasGroupNewWallpaper(channelKey: String): Boolean {
        return SpHelper.getPreferences().getBoolean(channelKey, false)
    }

    fun isGroupHasNewWallpaper(): Boolean {
        return SpHelper.getPreferences().getBoolean(SP_DATA_IS_GROUP_HAS_NEW_WALLPAPER, false)
    }

    fun isHasNewGroup(): Boolean {
        return SpHelper.getPreferences().getBoolean(SP_DATA_IS_HAS_NEW_GROUP, false)
    }

    /**
     * isHas defaults to true, so a call with only the key marks that channel as having new
     * wallpaper.
     */
    fun saveGroupNewWallpaper(channelKey: String, isHas: Boolean = true) {
        SpEditor.putBoolean(SpHelper.getPreferences(), channelKey, isHas)
    }

    fun setGroupHasNewWallpaper(value: Boolean) {
        SpEditor.putBoolean(SpHelper.getPreferences(), SP_DATA_IS_GROUP_HAS_NEW_WALLPAPER, value)
    }

    fun setHasNewGroup(value: Boolean) {
        SpEditor.putBoolean(SpHelper.getPreferences(), SP_DATA_IS_HAS_NEW_GROUP, value)
    }

}
