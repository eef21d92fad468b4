/*
 * Serializable script configuration whose scenes list holds the WallpaperScript entries; its other
 * two fields are deprecated.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WallpaperScriptConfig(
    @Deprecated("no using")
    val tripleList: Any,
    @Deprecated("no using")
    val scipt: WallpaperScript,
    val scenes: List<WallpaperScript>?
) : Serializable
