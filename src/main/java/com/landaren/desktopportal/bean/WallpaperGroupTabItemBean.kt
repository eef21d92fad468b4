/*
 * Group tab entry; by default it is shown, has its red dot on and is not the default.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class WallpaperGroupTabItemBean constructor(
    val id: String,
    val tabName: String,
    val isShowRedDot: Boolean = true,
    val isShow: Boolean = true,
    val isDefault : Boolean = false,
)
