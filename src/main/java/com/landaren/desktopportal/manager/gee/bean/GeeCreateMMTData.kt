/*
 * Holds challenge and gt strings plus integer new_captcha and success flags, kept by @Keep.
 */
package com.landaren.desktopportal.manager.gee.bean

import androidx.annotation.Keep

@Keep
data class GeeCreateMMTData(
    val challenge: String,
    val gt: String,
    val new_captcha: Int,
    val success: Int,
)
