/*
 * Tracking body for play-list mode and time. The wallpaper type is required here, while the mode
 * and time may be null.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
class TrackPlayListModeTime(
    appId: String,
    lang: String,
    playMode: Int? = null,
    playTime: Int? = null,
    wpType:Int
) :
    DpTrackBodyInfo(appId = appId, lang = lang, wpType = wpType, play_mode = playMode, play_time = playTime)
