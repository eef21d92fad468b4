/*
 * Holds a nullable AccountInfo with a message and an Int status; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginCreateMobCaptchaData(
    val account_info: AccountInfo?,
    val msg: String,
    val status: Int
)
