/*
 * Serializable label within a wallpaper group: format, id, localized names and a mutable count.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName
import java.io.Serializable

@Keep
data class WallpaperGroupLabelBean(
    val format: String,
    val id: String,
    val lang_name: List<LangName>,
    var count: Int
) : Serializable
