/*
 * Holds MmtData, msg text and the integers mmt_type, scene_type and status.
 */
package com.landaren.desktopportal.login.bean

import androidx.annotation.Keep

@Keep
data class CreateMMTData(
        val mmt_data: MmtData,
        val mmt_type: Int,
        val msg: String,
        val scene_type: Int,
        val status: Int
)
