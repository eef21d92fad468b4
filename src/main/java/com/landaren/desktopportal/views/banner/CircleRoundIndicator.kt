package com.landaren.desktopportal.views.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.youth.banner.indicator.BaseIndicator

/**
 * Banner indicator drawn as a row of rounded bars, one per page, sharing the view's width with
 * the indicator space between them; the current page's bar takes the selected colour.
 */
class CircleRoundIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseIndicator(context, attrs, defStyleAttr) {

    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        // One page or none draws no bars.
        if (count <= 1) return
        val space = config.indicatorSpace
        // For example, width 300, space 10 and 3 pages gives (300 - 20) / 3, about 93.3px per bar.
        val barWidth = (width - space * (count - 1)).toFloat() / count
        // A configured height of 0 or less uses the full view height, and the bar is centred
        // vertically.
        val barHeight = (if (config.height > 0) config.height else height).toFloat()
        val top = (height - barHeight) / 2f
        for (i in 0 until count) {
            mPaint.color = if (i == config.currentPosition) config.selectedColor else config.normalColor
            val left = i * (barWidth + space)
            rect.set(left, top, left + barWidth, top + barHeight)
            // A corner radius of half the bar height gives fully round ends.
            canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, mPaint)
        }
    }
}
