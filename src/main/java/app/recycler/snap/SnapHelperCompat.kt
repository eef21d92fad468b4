/*
 * Overrides LinearSnapHelper so that a horizontal list snaps by item edges rather than centres.
 * findSnapView picks the child whose start or end edge is closest to the padded list edge.
 * calculateDistanceToFinalSnap returns that edge offset as the x scroll. calculateScrollDistance
 * limits a fling using the width of the RecyclerView stored by attachToRecyclerView, so that limit
 * only applies once the helper is attached. Layouts that do not scroll horizontally fall back to
 * the base class.
 */
package app.recycler.snap

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Snaps a horizontal list to the item nearest its start (Gravity.START) or end edge instead of its
 * centre. Unless snapLastItem is set, a list scrolled to its last item stays there. A fling moves
 * at most flingFraction of the list's width; 0 or less means no limit.
 */
class SnapHelperCompat(private val gravity: Int, private val snapLastItem: Boolean = false) : LinearSnapHelper() {

    /**
     * The default of -1 fails the > 0 check in calculateScrollDistance, so flings are not limited
     * until a positive fraction is set.
     */
    private var flingFraction = -1f

    private var recyclerView: RecyclerView? = null

    fun setFlingFraction(fraction: Float) {
        flingFraction = fraction
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Any gravity other than Gravity.END, CENTER included, snaps to the start edge.
     */
    private fun snapToStart() = gravity != Gravity.END

    /**
     * Signed pixel offset of the decorated edge from the padded list edge. A positive start offset
     * means the item lies past the start, and scrolling by that amount brings its edge into line.
     */
    private fun edgeDistance(helper: OrientationHelper, view: View): Int {
        return if (snapToStart()) helper.getDecoratedStart(view) - helper.startAfterPadding
        else helper.getDecoratedEnd(view) - helper.endAfterPadding
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        if (!layoutManager.canScrollHorizontally()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView) ?: IntArray(2)
        }
        return intArrayOf(edgeDistance(OrientationHelper.createHorizontalHelper(layoutManager), targetView), 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager !is LinearLayoutManager || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager)
        }
        // With start snapping, the list counts as at its end when the last item is fully visible.
        // With end snapping, it counts as at its end when the first item is fully visible.
        // Returning null then leaves the list where it is.
        val atEnd = if (snapToStart()) layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
        else layoutManager.findFirstCompletelyVisibleItemPosition() == 0
        if (atEnd && !snapLastItem) return null
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        var closest: View? = null
        var best = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val distance = abs(edgeDistance(helper, child))
            if (distance < best) {
                best = distance
                closest = child
            }
        }
        return closest
    }

    override fun calculateScrollDistance(velocityX: Int, velocityY: Int): IntArray {
        val out = super.calculateScrollDistance(velocityX, velocityY)
        val view = recyclerView
        if (view != null && flingFraction > 0) {
            // Example: a width of 1080 and a fraction of 0.5 give a max of 540, so a 2000 px fling
            // becomes 540 and a -2000 px fling becomes -540.
            val max = (view.width * flingFraction).toInt()
            out[0] = out[0].coerceIn(-max, max)
        }
        return out
    }
}
