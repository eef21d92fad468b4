/*
 * Ties a video to its sharpness label and its size as a Long.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class PreviewStyleWallpaperVideoBean(
    val sharpness: String,// 清晰度
    val size:Long,
    val video: String
)
