package com.landaren.videowallpaper.data.infomap

import androidx.annotation.Keep

import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.jsstate.RunMode

/**
 * 壁纸信息数据类
 */
@Keep
data class WallpaperInfo(
    val id: String,
    val scene: String,
    val playType: PlayType,
    val runMode: RunMode,
    val volumeType: Int,
    val format: String,
    val tags: List<String>,
    val channel: String,
    val themeColor: Int,
    val extras: Map<String, String> = emptyMap(),
    val lastUpdateTime: Long = System.currentTimeMillis()
)
