package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName

/**
 * 视频信息
 */
@Keep
data class GroupVideoBean (
    // 视频ID
    val vid: String,
    val lang_name: List<LangName>,
    val cover: String,
    val hd_cover: String? = null,
    val video: String,
    val size: Long,
    val type: String,
    val sign: String,

    /**
     * @see GroupVideoSharpnessBean
     */
    val sharpness_videos: List<GroupVideoSharpnessBean>?
)
