package app.portal.common.ui

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Keeps a bar's content clear of side system bars and cutouts: the view's left and right padding
 * follow the window's system insets (the top is handled by the caller's status bar margin).
 */
object LayoutPaddingHelper {
    fun applyPadding(view: View) {
        // Captured once, so each inset dispatch adds to the original padding instead of piling up.
        val left = view.paddingLeft
        val right = view.paddingRight
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(left + insets.systemWindowInsetLeft, v.paddingTop, right + insets.systemWindowInsetRight, v.paddingBottom)
            insets
        }
    }
}
