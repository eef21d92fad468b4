/*
 * Pages left of centre stay unchanged. Pages to the right are pinned in place, then shrunk and
 * faded as they move away.
 */
package app.pager.transform

import android.view.View

/**
 *  Scale 缩放效果
 */
open class ScaleTransformer : BasePageTransformer() {

    companion object {
        const val MIN_SCALE = 0.75f
    }

    override fun isOverlapping(): Boolean {
        return true
    }

    override fun applyTransform(page: View, position: Float) {
        when {
            position <= 0.0f -> {
                page.translationX = 0.0f
                page.scaleX = 1.0f
                page.scaleY = 1.0f
            }
            position <= 1.0f -> {
                // Position 0.5 gives a scale of 0.75 + 0.25 * 0.5 = 0.875 and an alpha of 0.5.
                val scaleFactor = MIN_SCALE + (1.0f - MIN_SCALE) * (1.0f - Math.abs(position))
                page.alpha = 1.0f - position
                page.pivotY = 0.5f * page.height
                // This cancels the pager's scroll for the page.
                page.translationX = page.width * -position
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
            }
        }
    }

}
