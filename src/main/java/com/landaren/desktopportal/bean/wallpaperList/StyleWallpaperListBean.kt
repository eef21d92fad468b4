/*
 * Wraps a list of StyleWallpaperListItemBean entries with an optional scene string.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class StyleWallpaperListBean(
    val list: List<StyleWallpaperListItemBean>,
    val scene: String?
)
