package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

/**
 *    视频信息存储类
 */
@Keep
data class StyleWallpaperListItemSharpnessVideoBean(


    val sharpness: String,  // 视频清晰度

    val size: Long,

    val videos: List<StyleWallpaperListItemSharpnessVideoItemBean>?,    // 该清晰度下的视频集合

    val color_key: String,  // 所对应的背景资源
)
