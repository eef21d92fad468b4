package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.bean.wallpaperList.PreviewStyleWallpaperVideoBean
import com.landaren.desktopportal.bean.wallpaperList.StyleWallpaperBackgroundColorsBean
import com.landaren.desktopportal.config.LangName

/**
 * 资源默认配置
 */
@Keep
data class SweepConfResourceBean(
    val key: String,
    val lang_name: List<LangName>,
    val cover: String, //默认封面
    val hd_cover: String? = null, // HD 封面
    val is_default: Boolean, //是否默认应用
    val size: Long, //下载大小
    val sharpness_videos: List<SweepConfResourceSharpnessBean>, // 视频资源
    val preview_video: PreviewStyleWallpaperVideoBean, //资源预览使用视频
    val background_colors: List<StyleWallpaperBackgroundColorsBean>? = null,
    val mp4_videos: List<SweepConfResourceSharpnessBean>
)
