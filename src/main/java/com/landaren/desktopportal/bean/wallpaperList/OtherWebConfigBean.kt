package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

/***
 * // 站外自定义壁纸网页配置页
 */
@Keep
data class OtherWebConfigBean(val list: List<OtherWebConfigItemBean>)
