/*
 * Two callbacks deliver a FrameInfo, one for main extras, one for effect extras.
 */
package com.landaren.dp.video.mana

import androidx.annotation.Keep

/**
 * extra callback
 */
interface ManaFrameExtraCallback {
    @Keep
    fun onMainExtra(frameInfo: FrameInfo)

    @Keep
    fun onEffectExtra(frameInfo: FrameInfo)
}
