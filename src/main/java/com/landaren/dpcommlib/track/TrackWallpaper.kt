package com.landaren.dpcommlib.track

import androidx.annotation.Keep

/**
 * description: 壁纸信息上报
 */
@Keep
class TrackWallpaper(
    appId: String,
    lang: String,
    wallpaperId:String,
    bgVideo:String?,
    wpType:Int?,
    clothes:String?
) : DpTrackBodyInfo(
    appId = appId,
    lang = lang,
    targetVideo = wallpaperId,
    bgVideo = bgVideo,
    wpType = wpType,
    clothes = clothes
)
