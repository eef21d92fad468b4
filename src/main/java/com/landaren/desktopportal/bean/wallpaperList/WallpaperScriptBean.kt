package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.bean.SweepConfWebScriptBean

/**
 * 壁纸详情页自定义壁纸数组
 */
@Keep
data class WallpaperScriptBean(
    @Deprecated("use scenes")
    val triple_list: String,
    @Deprecated("use scenes")
    val web_script: SweepConfWebScriptBean,
    @Deprecated("use scenes")
    val version: Float,
    @Deprecated("use scenes")
    val min_version: Int,
    val scenes: List<WallpaperScriptSceneBean>?
)
