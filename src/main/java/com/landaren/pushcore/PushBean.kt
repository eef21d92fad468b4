/*
 * Holds a push message's title, content, app_path and channel list, every field optional.
 */
package com.landaren.pushcore

import androidx.annotation.Keep

@Keep
data class PushBean(
        val title: String? = null,
        val content: String? = null,
        val app_path: String? = null,
        val channels: List<PushChannel>? = null
)
