/*
 * Holds the challenge, gt and mmt_key strings with Int new_captcha and success values.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class MmtData(
    val challenge: String,
    val gt: String,
    val mmt_key: String,
    val new_captcha: Int,
    val success: Int
)
