/*
 * Serializable record of one looped wallpaper: its local and remote sources, cover, sign, run mode
 * and play type.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.jsstate.RunMode
import java.io.Serializable

/**
 * Only hdCover and previewingVideoUrl may be null.
 */
@Keep
data class WallpaperLooperBean(
    val id: String,
    val key: String,
    val hdCover: String?,//封面
    val localPath: String,//本地路径
    val remoteUrl: String,//远程路径
    val sign: String,
    val runMode: RunMode,//类型
    val playType:PlayType,
    val previewingVideoUrl: String?,
) : Serializable
