/*
 * Carries a message payload in which every field is nullable, so any value may be absent; @Keep
 * keeps the field names intact under code shrinking.
 */
package com.landaren.videowallpaper.jsstate

import androidx.annotation.Keep
import com.landaren.videowallpaper.beans.PlayListItemBean
import java.io.Serializable

@Keep
data class J2V8MessageData(
    val id: String?,
    val sharpness: String?,
    val playList: List<PlayListItemBean>?,
    val power: Int?,
    val working: Boolean?,
    val taskId: Int?,
    val type: String?,
    val isCharging: Boolean?,
    val mode: String?,
) : Serializable
