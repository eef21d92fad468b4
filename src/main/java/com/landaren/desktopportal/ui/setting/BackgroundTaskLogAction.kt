/*
 * A no-argument callback that only writes a fixed debug log line.
 */
package com.landaren.desktopportal.ui.setting

import app.log.Logger

internal object BackgroundTaskLogAction :
    () -> Unit {
    override fun invoke() {
        Logger.debug("backgroundTaskSwitchLayout")
    }
}
