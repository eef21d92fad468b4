/*
 * A single configuration entry: a key, its description and a string value.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class WebConfItemBean(
    val key: String,
    val desc: String,
    val value: String,
)
