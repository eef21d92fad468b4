/*
 * Lists play types, each with a lowercase string tag; UNKNOWN's tag is "other".
 */
package com.landaren.videowallpaper.data

import androidx.annotation.Keep

@Keep
enum class PlayType(val type:String) {
    USM("usm"),
    VIDEO("video"),
    IMAGE("image"),
    UNKNOWN("other"),
    VIDEO_PREVIEW("video_preview"),
    IMAGE_PREVIEW("image_preview");

}
