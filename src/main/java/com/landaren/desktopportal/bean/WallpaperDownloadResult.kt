/*
 * Models the download state of one wallpaper as a closed set of Marker subtypes. Each subtype
 * repeats wallpaperId and isFromService, and isFromService defaults to false everywhere. A when
 * over Progress, RealProgress, Success and Error can therefore cover every case.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.IntRange
import androidx.annotation.Keep

import com.landaren.sora.download.ErrorCode

import app.util2.Marker

@Keep
sealed class WallpaperDownloadResult(
    open var wallpaperId: String,
    open var isFromService: Boolean,
) : Marker {

    @Keep
    data class Progress(
        override var wallpaperId: String,
        override var isFromService: Boolean = false,
        @IntRange(from = 0, to = 100)
        var progress: Int
    ) : WallpaperDownloadResult(wallpaperId, isFromService)

    /**
     * Has the same fields as Progress, but as a separate data class it never equals a Progress
     * holding the same values.
     */
    @Keep
    data class RealProgress(
        override var wallpaperId: String,
        override var isFromService: Boolean = false,
        @IntRange(from = 0, to = 100)
        var progress: Int
    ) : WallpaperDownloadResult(wallpaperId, isFromService)

    @Keep
    data class Success(
        override var wallpaperId: String,
        override var isFromService: Boolean = false
    ) : WallpaperDownloadResult(wallpaperId, isFromService)

    @Keep
    data class Error(
        override var wallpaperId: String,
        override var isFromService: Boolean = false,
        var errorCode: ErrorCode,
        var message: String? = null,
        var isWifi: Boolean? = null // 是否错误于wifi环境
    ) : WallpaperDownloadResult(wallpaperId, isFromService)
}
