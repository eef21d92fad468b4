/*
 * A toggle callback for the player extension option. Each change saves the inverted switch state
 * under "sp_player_extension_prefer" and broadcasts the same inverted value through
 * WallpaperBroadcastsKt.send, passing the activity along.
 */
package com.landaren.desktopportal.ui.setting

import android.content.SharedPreferences
import app.util2.SpEditor
import app.player.receiver.WallpaperBroadcastsKt
import com.landaren.desktopportal.views.ToggleView
import com.landaren.videowallpaper.beans.WallpaperActionData

/**
 * 动态播放器 扩展选项 开关
 */
class PlayerExtensionToggleListener(
    private val prefs: SharedPreferences,
    private val activity: CommonSettingActivity
) : (ToggleView, Boolean) -> Unit {
    override fun invoke(p1: ToggleView, p2: Boolean) {
        onSwitchChanged(p1, p2)
    }

    private fun onSwitchChanged(switchView: ToggleView, isChecked: Boolean) {
        // The saved value is the opposite of the switch, so checking it writes false and
        // unchecking it writes true.
        SpEditor.putBoolean(prefs, "sp_player_extension_prefer", !isChecked)
        WallpaperBroadcastsKt.send(
            WallpaperActionData(
                extensionPrefer = !isChecked
            )
            , activity
        )
    }
}
