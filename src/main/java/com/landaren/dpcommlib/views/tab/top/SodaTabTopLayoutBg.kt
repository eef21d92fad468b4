package com.landaren.dpcommlib.views.tab.top

import android.content.Context
import android.util.AttributeSet

/**
 * SodaTabTopLayout whose tabs are marked by their background colour alone, without the indicator
 * line.
 */
class SodaTabTopLayoutBg @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SodaTabTopLayout(context, attrs, defStyleAttr) {

    override val showIndicator: Boolean = false
}
