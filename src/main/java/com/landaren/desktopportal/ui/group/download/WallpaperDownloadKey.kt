/*
 * A wallpaper's download key, with its items and size totals; its identity comes from the item
 * list only.
 */
package com.landaren.desktopportal.ui.group.download

import androidx.annotation.Keep

@Keep
data class WallpaperDownloadKey(
    val wallpaperId: String,
    val list: MutableList<WallpaperDownloadKeyItem>,

    val countSize: Long = 0,
    var initSuccessSize: Long = 0,
    /**
     * 是否是WiFi充值下载
     */
    val isStartWifi: Boolean = false
) {
    /**
     * 当 [list] 完全相同时，[WallpaperDownloadKey] 即为同一个对象。
     */
    override fun equals(other: Any?): Boolean {
        // wallpaperId, the sizes and isStartWifi are ignored; lists compare in order by item
        // downloadId, and must not change while the key is hashed.
        return (other is WallpaperDownloadKey && list == other.list)
    }

    override fun hashCode(): Int {
        return list.hashCode()
    }
}
