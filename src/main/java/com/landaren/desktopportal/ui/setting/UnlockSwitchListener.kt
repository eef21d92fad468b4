/*
 * A toggle callback that logs the new state and then saves it unchanged and synchronously under
 * "sp_unlock_switch" in the common preferences table.
 */
package com.landaren.desktopportal.ui.setting

import app.log.Logger
import app.util2.SpHelper
import app.util2.SpEditor
import com.landaren.desktopportal.views.ToggleView

internal object UnlockSwitchListener :
    (ToggleView, Boolean) -> Unit {
    override fun invoke(p1: ToggleView, p2: Boolean) {
        onUnlockSwitchChanged(p1, p2)
    }

    private fun onUnlockSwitchChanged(view: ToggleView, isChecked: Boolean) {
        Logger.info("Setting# switchUnlockBlack isChecked:$isChecked")
        // The value is saved as checked, not inverted, and the write finishes before the callback
        // returns.
        SpEditor.putBooleanSync(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "sp_unlock_switch", isChecked)
    }
}
