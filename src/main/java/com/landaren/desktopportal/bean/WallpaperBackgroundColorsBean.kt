/*
 * Holds one background colour entry with localized names, a nullable key and flags, Serializable
 * so it can ride inside WallpaperBean; only is_default has a default, false.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName
import java.io.Serializable

@Keep
data class WallpaperBackgroundColorsBean(
    var lang_name: List<LangName>?,
    var key: String?,
    val h: Float,
    val s: Float,
    val v: Float,
    val is_custom: Boolean,
    val has_mp4_video: Boolean,
    val is_default: Boolean=false
) : Serializable
