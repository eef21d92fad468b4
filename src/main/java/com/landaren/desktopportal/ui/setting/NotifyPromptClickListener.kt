/*
 * A click listener that sets SettingActivity's in-memory flag, which stops the notification prompt
 * from showing again during this process.
 */
package com.landaren.desktopportal.ui.setting

import android.view.View

object NotifyPromptClickListener : View.OnClickListener {
    override fun onClick(p0: View?) {
        SettingActivity.setNotifyPromptSuppressed(true)
    }
}
