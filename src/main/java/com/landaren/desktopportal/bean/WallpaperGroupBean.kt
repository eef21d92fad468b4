/*
 * Serializable wallpaper group identified by key, with localized names, display flags and optional
 * labels, wallpapers and icon.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName
import java.io.Serializable

/**
 * The three nullable fields are mutable and default to null.
 */
@Keep
data class WallpaperGroupBean constructor(
    val key: String,
    val langName: List<LangName>,
    val isChange: Boolean = false,
    val isShow: Boolean = true,
    val isDefault : Boolean = false,
    var labelItem: List<WallpaperGroupLabelBean>? = null,
    var wallpapers: List<WallpaperBean>? = null,
    var iconUrl: String? = null,
) : Serializable
