/*
 * Describes a chosen wallpaper: id, sharpness, run mode and scene must always be passed, though
 * scene may be null; play type defaults to UNKNOWN and volume to off.
 */
package com.landaren.videowallpaper.data

import androidx.annotation.Keep

import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.jsstate.RunMode

@Keep
data class SelectWallpaper(
    val id: String,
    val sharpness:String,
    val runMode: RunMode,
    var playType: PlayType? = PlayType.UNKNOWN,
    var isVolume: Boolean = false,
    var backgroundColor: PlayBackgroundColor? = null,
    var format:String?=null,
    var staticConfig: OtherConfig?=null,
    var dynamicConfig: OtherConfig?=null,
    var scene:String?
)
