/*
 * Describes a channel by key, default flag and localized names, with an icon URL that can be set
 * after construction; it implements Serializable.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep
import com.landaren.desktopportal.config.LangName
import java.io.Serializable

@Keep
data class ChannelBean(
    val key: String,
    val isDefault: Boolean = false,
    val langName: List<LangName>,
    var iconUrl: String? = null,
) : Serializable
