/*
 * Base for ViewPager2 page transformers: transformPage clamps the position to [-1, 1], resets the
 * page's transform, then lets the subclass apply its effect and then an optional extra step, in
 * that order. Subclasses adjust the reset through isFadeEnabled and isOverlapping.
 */
package app.pager.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * BasePageTransformer：基础页面变换器
 */
abstract class BasePageTransformer : ViewPager2.PageTransformer {

    open fun isFadeEnabled(): Boolean = true

    open fun isOverlapping(): Boolean = false

    abstract fun applyTransform(page: View, position: Float)

    open fun applyExtra(page: View, position: Float) {}

    open fun applyBaseTransform(page: View, position: Float) {
        val width: Float = page.width.toFloat()

        page.rotationX = 0.0f
        page.rotationY = 0.0f
        page.rotation = 0.0f
        page.scaleX = 1.0f
        page.scaleY = 1.0f
        page.pivotX = 0.0f
        page.pivotY = 0.0f
        page.translationY = 0.0f
        // Overlapping pages keep the pager's own offset. Other pages get -width * position, which
        // cancels the scroll and pins them in place; for example, position 0.5 gives -0.5 * width.
        page.translationX =
            if (isOverlapping()) 0.0f else -width * position
        if (isFadeEnabled()) {
            page.alpha = if (position <= -1.0f || position >= 1.0f) {
                0.0f
            } else {
                1.0f
            }
            page.isEnabled = false
        } else {
            page.isEnabled = true
            page.alpha = 1.0f
        }
    }

    override fun transformPage(page: View, position: Float) {
        // NaN fails both comparisons above, so it falls through to 0.
        val position = when {
            position < -1f -> -1f
            position > 1f -> 1f
            position.isNaN() -> 0f
            else -> position
        }
        applyBaseTransform(page, position)
        applyTransform(page, position)
        applyExtra(page, position)
    }

    companion object {

        @JvmStatic
        fun max(a: Float, b: Float) = if (a < b) b else a

    }

}
