/*
 * Immutable holder for a list of Notice records; @Keep preserves its name under shrinking.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class NoticeInfo(val notices: List<Notice>)
