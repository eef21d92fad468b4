/*
 * Groups optional background color and volume settings, each defaulting to null.
 */
package com.landaren.videowallpaper

import androidx.annotation.Keep

@Keep
data class StateConfig(
    val backgroundColorConfig: PlayerBackgroundColorConfig? = null,
    val volumeConfig: PlayerVolumeConfig? = null
)
