/*
 * Describes one video within a sharpness level, with its cover, size, address, sign, optional
 * effects and optional suffix.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class StyleWallpaperListItemSharpnessVideoItemBean(

    val key: String,
    val cover: String,  // 封面

    val size: Long,
    val video: String, // 视频地址
    val sign: String,  // 标记

    val effects:List<StyleWallpaperListItemSharpnessVideoEffectItemBean>?,
    val video_suffix: String?,


)
