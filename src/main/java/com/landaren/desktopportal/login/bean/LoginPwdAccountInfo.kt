/*
 * Groups one account's id, email, mobile, nickname, real_name, identity_code and token with Int
 * fields such as is_email_verify and safe_level; every property is non-null, so any value it is
 * built with must supply each one.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginPwdAccountInfo(
    val account_id: Int,
    val email: String,
    val iconid: Int,
    val identity_code: String,
    val is_email_verify: Int,
    val mobile: String,
    val nickname: String,
    val real_name: String,
    val rebind_mobile_time: Int,
    val safe_level: Int,
    val weblogin_token: String
)
