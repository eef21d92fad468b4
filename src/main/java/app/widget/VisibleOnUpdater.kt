/*
 * Default onStart action of ViewFadeAnimator: it sets a non-null target to VISIBLE whatever the
 * progress and leaves an already visible view untouched.
 */
package app.widget

import android.view.View

/**
 * 显示View
 */
internal  object VisibleOnUpdater : (View?, Float) -> Unit {
    override fun invoke(target: View?, progress: Float) = updateVisibility(target, progress)

    private fun updateVisibility(target: View?, progress: Float) {
        target?.apply {
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE)
            }
        }
    }
}
