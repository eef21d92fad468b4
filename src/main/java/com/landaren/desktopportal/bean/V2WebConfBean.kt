/*
 * Holds one list of WebConfItemBean entries, kept through code shrinking by @Keep.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class V2WebConfBean(
    val list: List<WebConfItemBean>
)
