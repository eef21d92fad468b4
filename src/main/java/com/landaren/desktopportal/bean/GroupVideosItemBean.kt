/*
 * One group of videos with a key, multilingual names and a default-display flag; its video list is
 * non-null, unlike the nullable group list in GroupVideosBean.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName

@Keep
data class GroupVideosItemBean (
    // 分组标记
    val key: String,
    // 多语言名称列表
    val lang_name: List<LangName>,
    // 分组内的视频
    val videos: List<GroupVideoBean>,
    // 是否是默认展示
    val is_shown_default: Boolean
)
