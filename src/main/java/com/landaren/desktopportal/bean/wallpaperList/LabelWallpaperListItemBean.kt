/*
 * Holds one format with its filter tags and a count that may be null.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LabelFilterBean

@Keep
data class LabelWallpaperListItemBean(
    val format: String,
    val filter_tags: List<LabelFilterBean>,
    val count: Int?
)
