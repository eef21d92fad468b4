/*
 * Heartbeat tracking body. It renames type to wpType and fps to wpFPS. It requires sound, fps and
 * screen_state to be non-null, and every other field it takes may be null.
 */
package com.landaren.dpcommlib.track

import androidx.annotation.Keep

@Keep
class TrackHeartBeat(
    appId: String,
    lang: String,
    clothes: String?,
    bgVideo: String?,
    sound: Int,
    fps: Int,
    screen_state: Int,
    colors: String?,
    decoding_mode: Int?,
    type: Int?,
    color_mode: Int?,
    wpChannel: String?,
    wpLabel: String?
) : DpTrackBodyInfo(
    appId = appId,
    lang = lang,
    bgVideo = bgVideo,
    colors = colors,
    clothes = clothes,
    sound = sound,
    wpType = type,
    wpChannel = wpChannel,
    wpLabel = wpLabel,
    wpFPS = fps,
    decoding_mode = decoding_mode,
    screen_state = screen_state,
    color_mode = color_mode
)
