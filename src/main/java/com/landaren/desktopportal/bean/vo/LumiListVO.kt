/*
 * Mutable row state for one list item: names per language, cover, optional background colour,
 * progress and flags.
 */
package com.landaren.desktopportal.bean.vo

import androidx.annotation.IntRange
import androidx.annotation.Keep
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.config.LangName

/**
 * Both progress fields start at -1, the unset value, and otherwise stay between 0 and 100 as their
 * annotations state.
 */
@Keep
data class LumiListVO(
    val id: String,
    val langName: List<LangName>,
    val cover: String,
    var backgroundColor: WallpaperBackgroundColorsBean?,
    @IntRange(from = -1, to = 100)
    var previewProgress: Int = -1,
    @IntRange(from = -1, to = 100)
    var downloadProgress: Int = -1,
    var isDownloadPause: Boolean = false,
    var isNew: Boolean,
    var isUpdate: Boolean,
    var isPreview: Boolean,
    var isSelect: Boolean,
    var isDefault: Boolean,
    var isPreviewDownloadFailed: Boolean = false
)
