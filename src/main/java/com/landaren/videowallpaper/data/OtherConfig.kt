/*
 * Holds an optional cycle mode and loop period, null unless set.
 */
package com.landaren.videowallpaper.data

import androidx.annotation.Keep

import com.landaren.videowallpaper.beans.CycleMode

@Keep
data class OtherConfig(
    var cycleMode: CycleMode? = null,
    var loopPeriod: Long? = null,
)
