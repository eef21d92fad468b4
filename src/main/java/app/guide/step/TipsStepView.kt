/*
 * Supplies the guide view for tip steps: createView builds a focusable LumiGuideView that
 * dismisses the guide when tapped, bindStep copies a GuideTipPopup's tips and icon into it, and
 * each highlight change moves its anchor to the current highlight rectangle, while progress and
 * content updates are ignored.
 */
package app.guide.step

import android.content.Context
import android.view.View
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class TipsStepView : GuideProvider() {
    override fun createView(context: Context): View {
        return LumiGuideView(context).apply {
            isFocusable = true
            setOnClickListener {
                dispatchDismiss()
            }
        }
    }

    override fun supportsStep(step: BasePopupWindow): Boolean = step is GuideTipPopup

    override fun bindStep(step: BasePopupWindow) {
        if (step !is GuideTipPopup) return
        val view = getView() as? LumiGuideView ?: return
        view.setTips(step.tips)
        view.setIcon(step.getIcon())
    }

    override fun onHighlightChanged() {
        val view = getView() as? LumiGuideView ?: return
        view.setAnchor(getHighlightRect())
    }

    override fun updateProgress(deltaX: Float, shouldUpdatePosition: Boolean) = Unit

    override fun onContentChanged() = Unit
}
