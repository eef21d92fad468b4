/*
 * Pairs an integer code with a PermitHttpStatusData payload, both required.
 */
package com.landaren.desktopportal.converter.bean

import androidx.annotation.Keep

@Keep
data class PermitHttpStatus(
        val code: Int,
        val data: PermitHttpStatusData
)
