package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName

/**
 *    解析风格壁纸数据
 */
@Keep
data class StyleWallpaperListItemBean(

    val key: String, // 壁纸的唯一标识码


    val lang_name: List<LangName>, // 各语言的名称

    val cover: String, // 封面图片


    val hd_cover: String? = null,   // 高清封面展示的资源


    val is_default: Boolean, // 是否是默认返回的

    val sharpness_types: List<String>,
    val sharpness_videos: List<StyleWallpaperListItemSharpnessVideoBean>,  // 清晰度视频资源数组，包含以背景色进行区分的资源
    val mp4_videos:List<StyleWallpaperListItemSharpnessVideoBean>, // mp4资源
    val preview_video: PreviewStyleWallpaperVideoBean, // 预览视频
    val background_colors:List<StyleWallpaperBackgroundColorsBean>, // 修改背景色集合
    val default_resource_suffix: String?, // 默认资源后缀
)
