package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName

//样式壁纸bgColor
@Keep
data class StyleWallpaperBackgroundColorsBean(
    var lang_name: List<LangName>?,
    var key: String?,
    val h: Float,
    val s: Float,
    val v: Float,
    val is_custom: Boolean,
    val is_default: Boolean,
    val has_mp4_video: Boolean
)
