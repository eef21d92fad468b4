package com.landaren.desktopportal.bean

import androidx.annotation.Keep

/**
 *
 * @Description used to save the color selected by the user
 *
 */
@Keep
data class LocalColorSelectBean (
    val wallpaperBeanId: String,
    val color: WallpaperBackgroundColorsBean
)
