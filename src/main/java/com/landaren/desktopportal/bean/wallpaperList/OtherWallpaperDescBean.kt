/*
 * Pairs a lang value with the name text given for it.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class OtherWallpaperDescBean(
    val lang: String,
    val name: String
)
