/*
 * Combines a LoginPwdAccountInfo, the cb_url string, a NoticeInfo and an Int status with info and
 * msg text, all non-null.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class LoginPwdData(
        val account_info: LoginPwdAccountInfo,
        val cb_url: String,
        val notice_info: NoticeInfo,
        val status: Int,
        val info: String,
        val msg: String
)
