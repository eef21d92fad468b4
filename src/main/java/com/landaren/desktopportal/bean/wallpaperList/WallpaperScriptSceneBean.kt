/*
 * Holds one scene of a wallpaper's custom script: localized names and descriptions, an optional
 * hidden flag, version limits, and its web script settings.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.bean.SweepConfWebScriptBean
import com.landaren.desktopportal.config.LangName

/**
 * Keep stops code shrinking from removing or renaming this class and its fields.
 */
@Keep
data class WallpaperScriptSceneBean(
    val scene: String?,
    val scene_name: List<LangName>,
    val scene_desc: List<LangName>,
    val is_hidden: Boolean?,
    val version: String?,
    val min_version: Int,
    val triple_list: String,
    val web_script: SweepConfWebScriptBean
)
