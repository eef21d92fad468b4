/*
 * Supplies the overlay for the guide step whose id equals VOLUME_STEP_ID: a VolumeGuideView tinted
 * with MIN_VALUE_CODE that dismisses the guide when clicked. Binding, progress, content and
 * highlight changes do nothing, so the view shows only what it sets up itself.
 */
package app.wallpaper.guide.volume

import android.content.Context
import android.view.View
import hover.guide.BasePopupWindow
import hover.guide.GuideProvider

class VolumeGuideStep : GuideProvider() {

    companion object {
        const val VOLUME_STEP_ID = 69906

        // As a color this is semi-transparent black (0x80000000)
        const val MIN_VALUE_CODE = Int.MIN_VALUE
    }

    override fun supportsStep(step: BasePopupWindow): Boolean {
        return VOLUME_STEP_ID == step.id
    }

    override fun createView(context: Context): View {
        return VolumeGuideView(context).apply {
            isFocusable = true
            setOnClickListener {
                this@VolumeGuideStep.dispatchDismiss()
            }
            setBackgroundColor(MIN_VALUE_CODE)
        }
    }

    override fun bindStep(step: BasePopupWindow) {
        (getView() as? VolumeGuideView)?.apply {

        }
    }

    override fun updateProgress(progress: Float, moveUp: Boolean) {
    }

    override fun onContentChanged() {
    }

    override fun onHighlightChanged() {
    }
}
