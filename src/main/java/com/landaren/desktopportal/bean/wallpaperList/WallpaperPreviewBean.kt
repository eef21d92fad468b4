package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

/**
 * 壁纸详情页基础信息
 */
@Keep
data class WallpaperPreviewBean(
    val sharpness: String,      // 分辨率
    val video: String,          // 视频地址
    val size: Long,             // 文件大小
    val sign: String,           // 文件MDS
    val video_suffix: String?   // 视频类型标识
)
