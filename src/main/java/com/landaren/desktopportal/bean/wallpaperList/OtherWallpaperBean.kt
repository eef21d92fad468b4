/*
 * Describes one wallpaper: its ids, cover images, preview and sharpness video lists, per-language
 * names and descriptions, tags, format and theme colour.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LabelFilterBean
import com.landaren.desktopportal.config.LangName

@Keep
data class OtherWallpaperBean(
    val vid: String,
    val preview_videos: List<OtherWallpaperSharpnessVideoItemBean>,
    val lang_name: List<LangName>,
    val cover: String,
    val hd_cover: String? = null,
    val type: String,
    val sharpness_videos: List<OtherWallpaperSharpnessVideoItemBean>,
    val author: String,
    val desc: List<OtherWallpaperDescBean>,
    val tags: List<LabelFilterBean>,
    val format: String,
    val theme_color: String
)
