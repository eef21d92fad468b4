/*
 * Wraps one PlayBackgroundColor as its own config object.
 */
package com.landaren.videowallpaper

import androidx.annotation.Keep

@Keep
data class PlayerBackgroundColorConfig(
    val backgroundColor: PlayBackgroundColor
)
