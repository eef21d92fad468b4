package com.landaren.desktopportal.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Deprecated old wallpaper script config
 */
@Deprecated("no using")
@Keep
data class OldWallpaperScriptConfig(
    @Deprecated("no using")
    val tripleList: Any,
    @Deprecated("no using")
    val scipt: WallpaperScript,
) : Serializable
