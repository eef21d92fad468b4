package com.landaren.desktopportal.bean

import androidx.annotation.Keep

/**
 * 视频特效资源项
 */
@Keep
data class SweepConfResourceSharpnessVideoEffectItemBean(
    val video: String, //视频地址
    val size: Long, //下载大小
    val sign: String //签名
)
