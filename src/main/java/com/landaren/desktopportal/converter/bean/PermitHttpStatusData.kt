/*
 * Holds info and msg text plus an integer status, all required.
 */
package com.landaren.desktopportal.converter.bean

import androidx.annotation.Keep

@Keep
data class PermitHttpStatusData(
        val info: String,
        val msg: String,
        val status: Int
)
