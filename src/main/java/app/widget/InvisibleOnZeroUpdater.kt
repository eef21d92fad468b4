/*
 * Default onEnd action of ViewFadeAnimator: it makes the target INVISIBLE when progress is below
 * HIDE_THRESHOLD and VISIBLE otherwise, so a fade stopped at 0.4 stays on screen.
 */
package app.widget

import android.view.View

/**
 * 动画进度为0时隐藏View
 */
internal object InvisibleOnZeroUpdater : (View?, Float) -> Unit {
    override fun invoke(target: View?, progress: Float) = updateVisibility(target, progress)

    private fun updateVisibility(target: View?, progress: Float) {
        target?.apply {
            val visibility = if (progress < ViewFadeAnimator.HIDE_THRESHOLD) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            if (getVisibility() != visibility) {
                setVisibility(visibility)
            }
        }
    }
}
