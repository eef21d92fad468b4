package com.landaren.desktopportal.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * @ClassName WallpaperDescBean
 */

@Keep
data class WallpaperDescBean(
    val lang: String,
    val descText: String
) : Serializable
