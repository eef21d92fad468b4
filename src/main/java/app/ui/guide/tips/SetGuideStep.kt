/*
 * Provides the guide view for steps whose id equals STEP_ID: createView builds a SetGuideTipsView
 * with a transparent background that calls dispatchDismiss on tap, and bindStep passes the step's
 * tips to it. The remaining callbacks do nothing.
 */
package app.ui.guide.tips

import android.content.Context
import android.graphics.Color
import android.view.View
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class SetGuideStep : GuideProvider() {

    companion object {
        const val STEP_ID = 69908

        const val BACKGROUND_COLOR = Color.TRANSPARENT
    }

    override fun onHighlightChanged() {

    }

    override fun createView(context: Context): View {
        return SetGuideTipsView(context).apply {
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

    /**
     * Reads the view made by createView; before that view exists, or if it is another type,
     * nothing happens.
     */
    override fun bindStep(step: BasePopupWindow) {
        (getView() as? SetGuideTipsView)?.setTips(step.tips)
    }

    override fun supportsStep(step: BasePopupWindow): Boolean {
        return STEP_ID == step.id
    }
}
