/*
 * Response wrapper that pairs a result code with release data. @Keep keeps the field names.
 */
package com.landaren.desktopportal.upgrade.entities

import androidx.annotation.Keep

@Keep
data class LatestReleaseBean(
    val `data`: LatestReleaseData,
    val code: Int
)
