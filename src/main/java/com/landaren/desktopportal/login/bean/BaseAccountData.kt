/*
 * Holds info, msg, an integer status and a ticket string, all required.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class BaseAccountData(
        val info: String,
        val msg: String,
        val status: Int,
        val ticket: String
)
