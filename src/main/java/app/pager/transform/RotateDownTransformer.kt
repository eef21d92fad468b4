/*
 * Swings each overlapping page about its top centre by -15 degrees per unit of position, for
 * example -7.5 degrees at position 0.5, with no horizontal shift.
 */
package app.pager.transform

import android.view.View

/**
 *  RotateDown 旋转下沉
 */
open class RotateDownTransformer : BasePageTransformer() {

    companion object {
        const val MAX_ROTATION: Float = -15.0f
    }

    override fun isOverlapping(): Boolean {
        return true
    }

    override fun applyTransform(page: View, position: Float) {
        val width: Float = page.width.toFloat()
        page.pivotX = 0.5f * width
        page.pivotY = 0.0f
        page.translationX = 0.0f
        page.rotation = MAX_ROTATION * position
    }

}
