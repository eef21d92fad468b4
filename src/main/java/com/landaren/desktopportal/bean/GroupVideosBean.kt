/*
 * Top-level payload holding a nullable list of video groups and an integer minimum version.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class GroupVideosBean (
    val video_groups: List<GroupVideosItemBean>?,
    val min_version: Int
)
