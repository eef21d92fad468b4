/*
 * One language code paired with its display name, serializable and kept from shrinking.
 */
package com.landaren.desktopportal.config

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LangName (
    val lang: String,
    val name: String
): Serializable
