/*
 * Wraps a BaseAccountData payload with an integer code, both required.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class BaseAccountBean(
        val data: BaseAccountData,
        val code: Int
)
