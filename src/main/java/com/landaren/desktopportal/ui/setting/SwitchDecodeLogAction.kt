/*
 * A no-argument callback that only writes a fixed debug message when it is invoked.
 */
package com.landaren.desktopportal.ui.setting

import app.log.Logger

internal object SwitchDecodeLogAction : () -> Unit {
    override fun invoke() {
        Logger.debug("switchDecodeLayout onClick() called")
    }
}
