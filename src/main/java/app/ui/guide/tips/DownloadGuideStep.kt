/*
 * Provides the guide view for steps whose id equals STEP_ID: createView builds a
 * DownloadGuideTipsView that calls dispatchDismiss on any tap, and bindStep forwards the step's
 * tips to it once the view exists.
 */
package app.ui.guide.tips

import android.content.Context
import android.view.View
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class DownloadGuideStep : GuideProvider() {

    companion object {
        const val STEP_ID = 69907

        /**
         * This literal fits in Int, unlike the Long-typed colour literals that need toInt(), so no
         * conversion is needed.
         */
        const val BACKGROUND_COLOR = 0x01000000
    }

    override fun onHighlightChanged() {

    }

    override fun createView(context: Context): View {
        return DownloadGuideTipsView(context).apply {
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
        (getView() as? DownloadGuideTipsView)?.setTips(step.tips)
    }

    override fun supportsStep(step: BasePopupWindow): Boolean {
        return STEP_ID == step.id
    }
}
