package com.landaren.dpcommlib.track

import androidx.annotation.Keep

/**
 * description: 遇到未支持问题上报
 */
@Keep
class TrackSupportError(
    appId: String,
    lang: String,
    val supportError: SupportError
) : DpTrackBodyInfo(
    appId = appId,
    lang = lang
)
