package com.landaren.dpcommlib.track

import androidx.annotation.Keep

/**
 * description: 统计时长上报
 */
@Keep
class TrackTime(
    appId: String,
    lang: String,
    val duration: String,
    val startTime: String
) : DpTrackBodyInfo(
    appId = appId,
    lang = lang
)
