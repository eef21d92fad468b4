/*
 * Serializable pair of a fixed channel key and a format that can be changed later.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class DynamicBean(
    val channelKey: String,
    var format: String
) : Serializable
