/*
 * Account record of account_id, area_code, mobile, safe_level and weblogin_token; none has a
 * default.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class AccountInfo(
        val account_id: Int,
        val area_code: String,
        val mobile: String,
        val safe_level: Int,
        val weblogin_token: String
)
