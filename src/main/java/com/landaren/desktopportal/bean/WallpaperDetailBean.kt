/*
 * Serializable wallpaper details: an author and a list of per-language descriptions.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class WallpaperDetailBean(
    val author: String,
    val desc: List<WallpaperDescBean>
) : Serializable
