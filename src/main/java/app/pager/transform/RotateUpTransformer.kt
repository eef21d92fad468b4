/*
 * Swings each overlapping page about its bottom centre by 18.75 degrees per unit of position, for
 * example -18.75 degrees at position -1, and keeps the base translation.
 */
package app.pager.transform

import android.view.View

/**
 * RotateUp 旋转上浮效果
 */
open class RotateUpTransformer : BasePageTransformer() {

    companion object {
        const val MAX_ROTATION: Float = 18.75f
    }

    override fun isOverlapping(): Boolean {
        return true
    }


    override fun applyTransform(page: View, position: Float) {
        val width: Float = page.width.toFloat()
        val height: Float = page.height.toFloat()
        page.pivotX = 0.5f * width
        page.pivotY = height
        page.rotation = MAX_ROTATION * position
    }

}
