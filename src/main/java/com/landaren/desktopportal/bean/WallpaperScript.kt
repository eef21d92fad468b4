/*
 * Serializable scene entry for a wallpaper script: per-language names and descriptions, a url and
 * two signatures.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName
import java.io.Serializable

@Keep
data class WallpaperScript(
    val scene: String?,
    val scene_name: List<LangName>?,
    val scene_desc: List<LangName>?,
    val triple_list: Any,
    val url: String,
    val sign: String,
    val index_sign: String
) : Serializable
