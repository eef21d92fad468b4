package com.landaren.desktopportal.ui.channel.viewmodel

import androidx.annotation.Keep

/**
 * 模糊背景的高度与方向
 */
@Keep
data class BlurHeightAndState(

        /**
         * 高度
         */
        var height: Float,

        /**
         * 模糊散开为ture
         */
        var enter: Boolean
)
