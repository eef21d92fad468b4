/*
 * Image view that hands all of its drawing to a RoundCornerDrawer built on this view. The public
 * setters pass corner radii, border color, border width and a Glide BitmapPool to that drawer, and
 * onDraw asks the drawer to paint. Every setter except setBitmapPool calls invalidate, so the next
 * frame uses the new value.
 */
package com.landaren.desktopportal.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import app.view.RoundCornerDrawer

/**
 * 图片控件: 图片控件外加边框.
 * 提供对边框的操作接口.
 */
class MiHoYoImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    private val tag = MiHoYoImageView::class.java.simpleName

    private val border = RoundCornerDrawer(this)

    /**
     * 左上, 右上, 右下, 左下.
     */
    fun setBorderRect(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        border.setRadii(topLeft, topRight, bottomRight, bottomLeft)
        invalidate()
    }

    fun setBitmapPool(pool: BitmapPool) {
        border.setBitmapPool(pool)
    }

    var boundColor: Int
        get() = border.color
        set(@ColorInt color) {
            border.color = color
            invalidate()
        }

    var boundWidth: Int
        get() = border.strokeWidth
        set(width) {
            border.strokeWidth = width
            invalidate()
        }

    fun setCornerRadius(cornerRadius: Int) {
        border.setRadius(cornerRadius)
        invalidate()
    }

    /**
     * super.onDraw is not called, so the image shows only as far as the drawer paints it, and any
     * exception the drawer throws is swallowed for that frame.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            border.draw(canvas)
        } catch (e: Exception) {
        }
    }

}
