/*
 * Serializable group of wallpaper videos sharing one sharpness value, with countSize defaulting to
 * zero.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WallpaperSharpnessBean(
    val sharpness: String,
    val countSize: Long = 0,
    val wallpaperVideos: MutableList<WallpaperVideoBean>,
) : Serializable
