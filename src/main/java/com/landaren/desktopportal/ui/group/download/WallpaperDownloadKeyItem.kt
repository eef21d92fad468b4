/*
 * One downloadable item of a wallpaper, with its completed size and success flag, identified by
 * downloadId.
 */
package com.landaren.desktopportal.ui.group.download

import androidx.annotation.Keep
import com.landaren.desktopportal.bean.DownloadItemBean

/**
 * 本质为 DownloadItemBean 某一项需要下载项。
 * @param downloadId 该本地 id 实际唯一标识某一下载item
 */
@Keep
data class WallpaperDownloadKeyItem(
    val downloadId: String,

    var downloadCompletedSize: Long = 0,
    var isSuccess: Boolean = false,
    var downloadItem: DownloadItemBean
) {
    /**
     * Only downloadId counts, so progress updates never change equality or the hash.
     */
    override fun equals(other: Any?): Boolean {
        return other is WallpaperDownloadKeyItem && downloadId == other.downloadId
    }

    override fun hashCode(): Int {
        return downloadId.hashCode()
    }
}
