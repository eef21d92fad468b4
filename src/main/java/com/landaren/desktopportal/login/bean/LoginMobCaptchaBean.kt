/*
 * Wraps a LoginMobCaptchaData payload with an Int code as one immutable value.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginMobCaptchaBean(
    val code: Int,
    val data: LoginMobCaptchaData
)
