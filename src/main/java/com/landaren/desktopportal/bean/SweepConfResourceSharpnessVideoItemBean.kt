/*
 * One video entry inside a sharpness group, carrying its playback duration in seconds, download
 * size, signature and optional effect clips.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

/**
 * effects is nullable, so callers must handle a missing list.
 */
@Keep
data class SweepConfResourceSharpnessVideoItemBean(
    val key: String,
    val video: String, //视频地址
    val cover: String,
    val duration: Float,//视频播放时长（s）
    val size: Long, //下载大小
    val sign: String, //签名
    val effects: List<SweepConfResourceSharpnessVideoEffectItemBean>?, //特效
)
