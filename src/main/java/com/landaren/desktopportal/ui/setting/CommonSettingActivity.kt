package com.landaren.desktopportal.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import app.lib.common.base.BaseActivity
import app.util2.SpHelper
import app.util2.dp2px
import com.landaren.desktopportal.R

/**
 * 通用设置界面: the unlock animation switch and the player extension switch.
 */
class CommonSettingActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, CommonSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        val menu = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Each row is full width and 56dp high.
        menu.addView(SettingItemView(this).apply {
            showToggle(this)
            setItemName("Unlock animation")
            // Unlock animation is off until a value is stored.
            setToggleChecked(prefs.getBoolean("sp_unlock_switch", false))
            setOnToggleCheckedListener(UnlockSwitchListener)
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 56.dp2px()))
        // The stored value is the inverse of the toggle, as PlayerExtensionToggleListener writes it.
        menu.addView(SettingItemView(this).apply {
            showToggle(this)
            setItemName("Player extension")
            // With nothing stored, this toggle starts on.
            setToggleChecked(!prefs.getBoolean("sp_player_extension_prefer", false))
            setOnToggleCheckedListener(PlayerExtensionToggleListener(prefs, this@CommonSettingActivity))
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 56.dp2px()))
        // The rows sit in a ScrollView, so they stay reachable on short screens.
        setContentView(ScrollView(this).apply { addView(menu) })
    }

    // SettingItemView starts as a link row; a toggle row shows the toggle in place of the arrow.
    private fun showToggle(item: SettingItemView) {
        item.findViewById<View>(R.id.settingToggleView).visibility = View.VISIBLE
        item.findViewById<View>(R.id.settingIv).visibility = View.GONE
    }
}
