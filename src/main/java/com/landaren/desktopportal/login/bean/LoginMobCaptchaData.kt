/*
 * Holds just a message string and an Int status, both non-null.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginMobCaptchaData(
    val msg: String,
    val status: Int
)
