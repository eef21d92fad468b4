/*
 * Serializable value that carries a video reference, its size and a sign string.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WallpaperVideoEffectBean(
    val video: String,
    val size: Long,
    val sign: String
) : Serializable
