/*
 * Holds numeric environment codes plus one mutable current environment, which UrlConstants reads
 * on every call to choose the address set for that environment.
 */
package com.landaren.desktopportal.config

import app.util2.AppConfig
import app.util2.EnvironmentType

interface CommConstants {

    companion object {
        const val APP_ENV_QA = 0
        const val APP_ENV_PRE_ONLINE = 1
        const val APP_ENV_ONLINE = 2
        const val APP_ENV_UE = 3
        const val APP_ENV_SANDBOX = 4
        /**
         * beta -> 1, release -> 2
         */
        var CURRENT_APP_ENV = if (AppConfig.environment == EnvironmentType.BETA) APP_ENV_PRE_ONLINE else APP_ENV_ONLINE
    }
}
