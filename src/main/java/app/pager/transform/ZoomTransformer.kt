/*
 * Zoom effect: pages shrink toward MIN_SCALE and fade toward ALPHA_FACTOR as they leave the
 * centre. Their base translation is replaced by one built from the margins that the shrink leaves.
 */
package app.pager.transform

import android.view.View
import kotlin.math.abs

/**
 *  Zoom
 */
open class ZoomTransformer : BasePageTransformer() {

    companion object {

        const val MIN_SCALE = 0.75f

        const val ALPHA_FACTOR = 0.5f

    }

    override fun applyTransform(page: View, position: Float) {

        if (!(position >= -1 || position <= 1)) {
            return
        }

        val pageHeight = page.height
        val pageWidth = page.width
        // Position 0.2 gives a scale of 0.8 and an alpha of 0.5 + 0.2 * 0.5 = 0.6. Position 0.5
        // hits the 0.75 floor, which gives an alpha of 0.5.
        val scale = max(MIN_SCALE, 1 - abs(position))

        // Each margin is half the space the shrink frees on its axis; for example, a scale of 0.8
        // on a height of 1000 px gives 100.
        val vertMargin = pageHeight.toFloat() * (1 - scale) / 2
        val horzMargin = pageWidth.toFloat() * (1 - scale) / 2

        page.pivotY = 0.5f * pageHeight
        page.pivotX = 0.5f * pageWidth
        if (position < 0) {
            page.translationX = horzMargin - vertMargin / 2
        } else {
            page.translationX = -horzMargin + vertMargin / 2
        }

        // Scale the page down (between MIN_SCALE and 1)
        page.scaleX = scale
        page.scaleY = scale
        // set alpha for page fade effect
        page.alpha =
            ALPHA_FACTOR + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - ALPHA_FACTOR)
    }

}
