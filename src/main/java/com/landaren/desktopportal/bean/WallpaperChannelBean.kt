/*
 * Holds one channel's key, its names per language and two display flags, with equality and hashing
 * based only on key, isDefault and isShow.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

import com.landaren.desktopportal.config.LangName

/**
 * 频道数据
 */
@Keep
data class WallpaperChannelBean(
    val key: String,
    val langName: List<LangName>,
    var isDefault: Boolean = false,
    var isShow: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (other is WallpaperChannelBean) {
            // langName is left out, so beans with the same key and flags are equal even if their
            // names differ.
            return (key == other.key) && (isShow == other.isShow) && (isDefault == other.isDefault)
        }
        return false
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + isDefault.hashCode()
        result = 31 * result + isShow.hashCode()
        return result
    }
}
