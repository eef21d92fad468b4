/*
 * A key, description and value triple, all non-null strings.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class OtherWebConfigItemBean(val key: String, val desc: String, val value: String)
