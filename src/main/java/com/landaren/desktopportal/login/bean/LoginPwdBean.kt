/*
 * Wraps a LoginPwdData payload with an Int code as one immutable value.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginPwdBean(
    val data: LoginPwdData,
    val code: Int
)
