/*
 * Holds a typed message whose payload fields are all optional and can be Java-serialized.
 */
package com.landaren.videowallpaper.jsstate

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class J2V8Message(
    val data: J2V8MessageData?,
    val type: String,
) : Serializable
