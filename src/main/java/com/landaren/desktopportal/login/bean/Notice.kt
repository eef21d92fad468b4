/*
 * Immutable notice record: display text and type, integer end and notice timestamps, global flag,
 * id.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class Notice(val display_info: String, val display_type: Int, val end_ts: Int, val is_global: Int, val notice_id: Int, val notice_ts: Int)
