/*
 * Pairs a WallpaperBean with a mutable selection flag for list display.
 */
package com.landaren.desktopportal.ui.setting.manager.list

import androidx.annotation.Keep
import com.landaren.desktopportal.bean.WallpaperBean

/**
 * Keeps the class and its members from being removed or renamed by R8/ProGuard.
 */
@Keep
data class WrapperWallpaperBean(
    var select: Boolean = false,
    val data: WallpaperBean
)
