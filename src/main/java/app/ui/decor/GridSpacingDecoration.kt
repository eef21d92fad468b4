package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import wolf.ui.dpToPx

internal class GridSpacingDecoration(
    val horizontalGap: Int = DEFAULT_SPACING,
    val verticalGap: Int = DEFAULT_SPACING
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // The cast throws ClassCastException unless the list uses a GridLayoutManager.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        outRect.top = verticalGap

        // Items where getSpanIndex() is 0 get the full gap on the left and half on the right. Others get the
        // reverse, so two neighbours sit 5dp + 5dp = 10dp apart with the default.
        if (layoutParams.spanIndex == 0) {
            outRect.left = horizontalGap
            outRect.right = horizontalGap / 2
        } else {
            outRect.right = horizontalGap
            outRect.left = horizontalGap / 2
        }
    }

    companion object {

        val DEFAULT_SPACING = dpToPx(10f)
    }
}
