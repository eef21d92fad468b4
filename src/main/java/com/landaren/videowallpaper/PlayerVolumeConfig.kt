/*
 * Holds separate left and right channel volume levels as floats.
 */
package com.landaren.videowallpaper

import androidx.annotation.Keep

@Keep
data class PlayerVolumeConfig(
    val leftVolume: Float,
    val rightVolume: Float
)
