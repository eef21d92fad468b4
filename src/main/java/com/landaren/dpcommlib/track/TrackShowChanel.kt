package com.landaren.dpcommlib.track

import androidx.annotation.Keep

/**
 * description: 展示渠道上报
 */
@Keep
class TrackShowChanel(
    appId: String,
    lang: String,
    chanel: String
) : DpTrackBodyInfo(
    appId = appId,
    lang = lang,
    wpChannel = chanel
)
