package com.landaren.dpcommlib.track

import androidx.annotation.Keep

/**
 * description: 主动设置屏幕状态数据上报
 */
@Keep
class TrackScreenState(
    appId: String,
    lang: String,
    state: Int
) : DpTrackBodyInfo(
    appId = appId,
    lang = lang,
    screen_state = state
)
