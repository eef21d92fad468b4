package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

/**
 *    清晰度视频配套特效资源
 */
@Keep
data class StyleWallpaperListItemSharpnessVideoEffectItemBean(


    val video: String, // 视频资源相关的地址

    val size: Long, // 视频的size

    val sign: String
)
