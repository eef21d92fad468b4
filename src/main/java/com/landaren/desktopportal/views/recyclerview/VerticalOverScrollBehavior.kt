/*
 * Gives the children of a nested-scrolling target a rubber-band pull when scrolling runs past its
 * end inside a CoordinatorLayout. Each nested scroll starts with the offset at zero.
 * onNestedScroll adds a quarter of the unconsumed distance and moves every child of the target by
 * it. Stopping the scroll or flinging animates the children back to zero.
 */
package com.landaren.desktopportal.views.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

@Deprecated("参考")
class VerticalOverScrollBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) : CoordinatorLayout.Behavior<View>() {
    private fun resetChildrenTranslation(v: View?) {
        val viewGroup = v as ViewGroup
        for (i in 0 until viewGroup.childCount) {
            ViewCompat.animate(viewGroup.getChildAt(i))
                .translationY(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }

    private var overScrollOffset = 0

    // 滑动结束时把子view恢复到原位
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        resetChildrenTranslation(target)
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        if (dyUnconsumed == 0) return
        // Integer division: an unconsumed pull of -40 px adds 10, moving the children 10 px down,
        // while amounts under 4 px add nothing. The offset accumulates across calls within one
        // scroll.
        overScrollOffset -= dyUnconsumed / OVERSCROLL_DIVISOR
        (target as ViewGroup).let { viewGroup ->
            (0 until viewGroup.childCount).forEach {
                // target must be a ViewGroup, because the cast throws otherwise.
                viewGroup.getChildAt(it).translationY = overScrollOffset.toFloat()
            }
        }
    }


    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float): Boolean {
        // Returning true consumes the fling while the children spring back. With no offset, the
        // fling passes through.
        if (overScrollOffset == 0) return false
        resetChildrenTranslation(target)
        return true
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Accepts every nested scroll on any axis. It clears the offset left by the last scroll,
        // since onStopNestedScroll animates children back but does not zero it.
        overScrollOffset = 0
        return true
    }

    companion object {
        const val OVERSCROLL_DIVISOR = 4
    }
}
