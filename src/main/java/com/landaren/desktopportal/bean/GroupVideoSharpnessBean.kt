package com.landaren.desktopportal.bean

import androidx.annotation.Keep

/**
 * 视频信息
 */
@Keep
data class GroupVideoSharpnessBean (
    // 清晰度描述
    val sharpness: String,
    // 具体视频内容
    val video: String,
    val sign: String,
    val size: Long,
    val duration: Float,
)
