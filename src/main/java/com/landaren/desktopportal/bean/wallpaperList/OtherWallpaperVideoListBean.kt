/*
 * Holds one page of OtherWallpaperBean items with paging counts: total pages, current page, page
 * size and total.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class OtherWallpaperVideoListBean(
    val list: List<OtherWallpaperBean>,
    val total_page: Int,
    val current_page: Int,
    val page_size: Int,
    val total: Int
)
