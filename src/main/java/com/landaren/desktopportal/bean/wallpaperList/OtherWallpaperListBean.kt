/*
 * Wraps a list of other-wallpaper list items in one holder.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class OtherWallpaperListBean(
    val list: List<OtherWallpaperListItemBean>
)
