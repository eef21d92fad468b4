/*
 * Pairs a playlist item id with a map of sharpness keys to flags.
 */
package com.landaren.videowallpaper.beans

import androidx.annotation.Keep

@Keep
data class PlayListItemBean(val id: String, val sharpness: Map<String, Boolean>)
