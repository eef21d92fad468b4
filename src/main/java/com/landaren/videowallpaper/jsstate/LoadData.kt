/*
 * Groups load parameters: id, sharpness and runMode are required and non-null, while playlist and
 * cycleMode may be null.
 */
package com.landaren.videowallpaper.jsstate

import androidx.annotation.Keep
import com.landaren.videowallpaper.beans.CycleMode

@Keep
data class LoadData(
    val id: String,
    val sharpness: String,
    val runMode: RunMode,
    val playlist: String?,
    val cycleMode: CycleMode?,
)
