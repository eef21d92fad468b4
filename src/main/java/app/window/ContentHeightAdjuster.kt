/*
 * Shrinks the activity's content view when more than a quarter of the root view is outside the
 * window's visible frame, and restores its first measured height otherwise. A global layout
 * listener registered in init calls adjustContentHeight on each layout pass. That method compares
 * the visible frame height with the last one seen and rewrites the layout params only when it has
 * changed.
 */
package app.window

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class ContentHeightAdjuster(private val activity: Activity) {
    private var statusBarHeight: Int = 0
    private var contentChild: View
    private var fullHeight: Int = 0
    private var lastVisibleHeight: Int = 0
    /**
     * True until the first layout pass, which records fullHeight as the height to restore later.
     */
    private var layoutPending: Boolean = true
    private var contentParams: FrameLayout.LayoutParams

    init {
        val resources = activity.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        contentChild = content.getChildAt(0)
        val observer = contentChild.viewTreeObserver
        observer.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if(layoutPending) {
                    fullHeight = contentChild.height
                    layoutPending = false
                }
                adjustContentHeight()
            }
        })
        // The listener only fires on a later layout pass, by which point these params are set.
        contentParams = contentChild.layoutParams as FrameLayout.LayoutParams
    }

    private fun computeVisibleHeight(): Int {
        var visibleFrame = Rect()
        contentChild.getWindowVisibleDisplayFrame(visibleFrame)
        return visibleFrame.bottom - visibleFrame.top
    }

    private fun adjustContentHeight() {
        val visibleHeight = computeVisibleHeight()
        if(visibleHeight != lastVisibleHeight) {
            val rootView = contentChild.rootView
            // Example: root 2000 and visible 1200 give a diff of 800, above the threshold of 500,
            // so on KitKat and later the height becomes 1200 plus the status bar height; visible
            // 1900 gives a diff of 100 and restores fullHeight.
            val heightDiff = rootView!!.height - visibleHeight
            val areaThreshold = rootView.height / 4
            // 被遮挡的高度超过根视图的1/4时，内容高度缩小到可见区域，否则恢复初始高度
            if(heightDiff > areaThreshold) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootView.height - heightDiff + statusBarHeight
                } else {
                    contentParams.height = rootView.height - heightDiff
                }
            } else {
                contentParams.height = fullHeight
            }
            contentChild.requestLayout()
            lastVisibleHeight = visibleHeight
        }
    }

    companion object {
        /**
         * The registered listener refers to the instance, so the caller need not keep the object.
         */
        fun install(activity: Activity) {
            ContentHeightAdjuster(activity)
        }
    }
}
