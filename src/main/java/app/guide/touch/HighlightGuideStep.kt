/*
 * Provides the guide view for steps whose id equals STEP_ID: createView returns a tinted
 * GuideTouchView whose tap calls dispatchDismiss, and bindStep forwards the step's tips to it.
 * Highlight, progress and content changes are ignored.
 */
package app.guide.touch

import android.content.Context
import android.view.View
import app.ui.guide.tips.DownloadGuideTipsView
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class HighlightGuideStep : GuideProvider() {

    companion object {
        const val STEP_ID = 69906

        const val BACKGROUND_COLOR = 0x99000000.toInt()
    }

    override fun onHighlightChanged() {

    }

    override fun createView(context: Context): View {
        return GuideTouchView(context).apply {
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
     * If getView() is null or is not a GuideTouchView, the as? cast yields null and the tips are
     * dropped.
     */
    override fun bindStep(step: BasePopupWindow) {
        (getView() as? GuideTouchView)?.setTips(step.tips)
    }

    override fun supportsStep(step: BasePopupWindow): Boolean {
        return STEP_ID == step.id
    }
}
