/*
 * Dims the whole view except a circular hole placed relative to a button location read from
 * ChannelFragment. Each onDraw rebuilds one reused Path as that circle and inverts its fill type
 * so the path covers everything outside it.
 */
package com.landaren.desktopportal.ui.guide.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.landaren.desktopportal.R

import app.wallpaper.channel.ui.ChannelFragment
import app.util2.dp2px

class CircleOverlayView: View {
    constructor(context: Context) : super(context) {
        initPaints()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initPaints()
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaints()
    }

    /**
     * Set by initPaints, which every constructor calls before onDraw can run.
     */
    private lateinit var transparentPaint: Paint
    private lateinit var semiBlackPaint: Paint
    private val clipPath = Path()

    private fun initPaints() {
        transparentPaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 0f
            isAntiAlias = true
        }

        semiBlackPaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 0f
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Without the reset, each frame would append another circle to the reused path.
        clipPath.reset()
        // 添加圆
        val circleX = ChannelFragment.getButtonX() + 20.dp2px()
        // The center is offset 20dp right and 19dp down from the button coordinates, with a 25dp
        // radius.
        val circleY = ChannelFragment.getButtonY() + 19.dp2px()
        val circleRadius = 25.dp2px().toFloat()
        clipPath.addCircle(circleX, circleY, circleRadius, Path.Direction.CW)
        // 反转填充类型，使圆以外的区域成为路径区域
        clipPath.fillType = Path.FillType.INVERSE_EVEN_ODD
        // 在路径裁剪区域内填充颜色
        canvas.drawCircle(0f, 0f, 25.dp2px().toFloat(), transparentPaint)
        canvas.drawPath(clipPath, semiBlackPaint)
        // Clipping to the inverted path limits the following color fill to the area outside the
        // circle, so the circle stays undimmed.
        canvas.clipPath(clipPath)
        canvas.drawColor(ResourcesCompat.getColor(context.resources, R.color.color_99000000, null))
    }
}
