/*
 * Wraps a list of per-format label entries in one holder object.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class LabelWallpaperListBean(
    val format_stats: List<LabelWallpaperListItemBean>
)
