/*
 * A serializable label entry: one id plus its display names in several languages, each held as a
 * LangName; @Keep keeps its field names through code shrinking.
 */
package com.landaren.desktopportal.config

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LabelFilterBean(
    val id: String,
    val lang_name: List<LangName>
): Serializable
