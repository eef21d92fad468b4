/*
 * Supplies the overlay for one guide step. It claims only the step whose id equals TIPS_STEP_ID
 * and builds a tinted GuideSwipeView that dismisses the guide on any click. It then fills in that
 * step's tips.
 */
package app.wallpaper.detail.guide

import android.content.Context
import android.view.View
import app.guide.swipe.GuideSwipeView
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class TipsGuideStep : GuideProvider() {

    companion object {
        const val TIPS_STEP_ID = 69905

        // As a color this is semi-transparent black (0x80000000)
        const val MIN_VALUE_CODE = Int.MIN_VALUE
    }

    override fun supportsStep(step: BasePopupWindow): Boolean {
        return TIPS_STEP_ID == step.id
    }

    override fun createView(context: Context): View {
        return GuideSwipeView(context).apply {
            isFocusable = true
            setOnClickListener {
                this@TipsGuideStep.dispatchDismiss()
            }
            setBackgroundColor(MIN_VALUE_CODE)
        }
    }

    override fun bindStep(step: BasePopupWindow) {
        (getView() as? GuideSwipeView)?.setTips(step.tips)
    }

    override fun updateProgress(progress: Float, moveUp: Boolean) {
    }

    override fun onContentChanged() {
    }

    override fun onHighlightChanged() {
    }
}
