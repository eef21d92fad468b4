/*
 * Response wrapper that pairs a result code with agreement data. @Keep keeps the field names.
 */
package com.landaren.desktopportal.upgrade.entities

import androidx.annotation.Keep

@Keep
data class LatestAgreeBean(
    val `data`: LatestAgreeData,
    val code: Int
)
