/*
 * Wraps one triple_list value whose type is left as Any.
 */
package com.landaren.desktopportal.bean.wallpaperList

import androidx.annotation.Keep

@Keep
data class TripleListBean(
    val triple_list: Any,

)
