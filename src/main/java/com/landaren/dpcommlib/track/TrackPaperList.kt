/*
 * Tracking body for a wallpaper list that records the channel and an optional type.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
class TrackPaperList(appId: String, lang: String, channel: String, type: Int? = null) :
    DpTrackBodyInfo(appId = appId, lang = lang, wpType = type, wpChannel = channel)
