/*
 * Groups key/value configuration items and a min_version number.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class WebConfBean(
    val conf_list: List<WebConfItemBean>?,
    val list: List<WebConfItemBean>?,
    val min_version:Int
) {
    fun getDataList(): List<WebConfItemBean>? {
        // If conf_list is not null it is returned even when empty, and list is used only when
        // conf_list is null.
        return conf_list ?: list
    }
}
