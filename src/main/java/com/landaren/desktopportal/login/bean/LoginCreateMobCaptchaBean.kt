/*
 * Pairs an integer code with a LoginCreateMobCaptchaData payload, both required.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginCreateMobCaptchaBean(
        val code: Int,
        val data: LoginCreateMobCaptchaData
)
