/*
 * Supplies the guide view for the step whose id equals STEP_ID: createView builds a tinted
 * GuideSwipeView that calls dispatchDismiss when tapped, and bindStep then hands the step's tips
 * to it. The highlight, progress and content callbacks do nothing.
 */
package app.guide.swipe

import android.content.Context
import android.view.View
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class MaskGuideStep : GuideProvider() {

    companion object {
        const val STEP_ID = 69905

        /**
         * The literal is beyond Int range, so Kotlin types it as Long and toInt() is needed.
         */
        const val BACKGROUND_COLOR = 0x99000000.toInt()
    }

    override fun onHighlightChanged() {

    }

    override fun createView(context: Context): View {
        return GuideSwipeView(context).apply {
            isFocusable = true
            setOnClickListener {
                dispatchDismiss()
            }
            setBackgroundColor(BACKGROUND_COLOR)
        }
    }

    override fun updateProgress(progress: Float, animate: Boolean) {

    }

    override fun onContentChanged() {

    }

    override fun bindStep(step: BasePopupWindow) {
        (getView() as? GuideSwipeView)?.setTips(step.tips)
    }

    override fun supportsStep(step: BasePopupWindow): Boolean {
        return STEP_ID == step.id
    }
}
