/*
 * Holds a web script URL with two separate signature strings.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class SweepConfWebScriptBean(
    val url: String,
    val sign: String,
    val index_sign: String
)
