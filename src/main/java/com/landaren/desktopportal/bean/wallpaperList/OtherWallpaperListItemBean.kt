/*
 * Describes one list entry by key, per-language names and whether it is shown by default; only
 * background is mutable and nullable.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName

@Keep
data class OtherWallpaperListItemBean(
    val key: String,
    val lang_name: List<LangName>,
    val is_shown_default: Boolean,
    var background: String?
)
