package com.landaren.desktopportal.bean

import androidx.annotation.Keep

/**
 * 视频资源 Sharpness 配置
 */
@Keep
data class SweepConfResourceSharpnessBean(
    val sharpness: String,
    val videos: List<SweepConfResourceSharpnessVideoItemBean>,
    val size: Long,//合计文件大小
    val color_key: String
)
