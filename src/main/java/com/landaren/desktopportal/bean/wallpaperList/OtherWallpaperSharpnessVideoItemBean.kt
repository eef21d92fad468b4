/*
 * Describes one sharpness variant of a video, with its size, sign and an optional suffix.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class OtherWallpaperSharpnessVideoItemBean(
    val sharpness: String,
    val video: String,
    val size: Long,
    val sign: String,
    val video_suffix: String?
)
