/*
 * Lists three playback cycle modes; each constant's content equals its name.
 */
package com.landaren.videowallpaper.beans

import androidx.annotation.Keep

@Keep
enum class CycleMode(val content: String) {
    SINGLE_CYCLE("SINGLE_CYCLE"), LIST_CYCLE("LIST_CYCLE"), RANDOM("RANDOM")
}
