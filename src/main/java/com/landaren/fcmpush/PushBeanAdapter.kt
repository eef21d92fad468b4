/*
 * Gson target for a flat push payload whose channels field is itself a JSON string; the pushBean
 * property turns it into a PushBean on demand.
 */
package com.landaren.fcmpush

import androidx.annotation.Keep

import com.google.gson.Gson
import com.landaren.pushcore.PushBean
import com.landaren.pushcore.PushChannel

/**
 * [PushBean] 适配Bean
 *
 */
@Keep
data class PushBeanAdapter(
    val title: String,
    val content: String,
    val app_path: String? = null,
    val channels: String? = null
) {
    val pushBean: PushBean
        get() {
            // Null or blank channels give an empty list. Otherwise the string is parsed as a JSON
            // array of PushChannel, and this is redone on every access.
            val channelList = if (channels.isNullOrBlank()) {
                listOf()
            } else {
                Gson().fromJson<List<PushChannel>>(channels, ChannelListType().type)
            }
            return PushBean(
                title = title,
                content = content,
                app_path = app_path,
                channels = channelList
            )
        }
}
