/*
 * Serializable record of one wallpaper video at a given sharpness, with its url, cover, size and
 * sign.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * effects and video_suffix are the only nullable fields.
 */
@Keep
data class WallpaperVideoBean(val key: String,
                              val videoUrl: String,
                              val cover: String,
                              val size: Long,
                              val sign: String,
                              val sharpness: String,
                              val effects: List<WallpaperVideoEffectBean>?,
                              val video_suffix: String?
) : Serializable
