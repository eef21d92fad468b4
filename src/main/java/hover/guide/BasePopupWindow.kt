package hover.guide

import android.graphics.Rect
import android.view.View

/**
 * One guide step: the tip text, the view it points at, the step id providers match on, and the
 * insets of the highlight around the target.
 */
open class BasePopupWindow @JvmOverloads constructor(
    val tips: CharSequence,
    val targetView: View,
    val id: Int = 0,
    val targetRect: Rect = Rect()
)
