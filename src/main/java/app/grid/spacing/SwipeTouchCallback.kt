/*
 * Bridges ItemTouchHelper to a SwipeListener. Whether swiping is allowed, move decisions and the
 * end of an interaction are passed on to that listener. When no listener is set, swiping is off
 * and onMove refuses every move. Long-press dragging is always off, and the helper's own onSwiped
 * hook does nothing.
 */
package app.grid.spacing

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeTouchCallback(val dragDirs: Int, val swipeDirs: Int) :ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    var listener: SwipeListener? = null

    interface SwipeListener {

        /**
         * Default implementation, so a listener that does not override it permits swiping.
         */
        fun isSwipeAllowed(): Boolean = true

        fun onSelected(viewHolder: RecyclerView.ViewHolder)

        fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int)

        fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        // With no listener set, item views cannot be swiped at all.
        return listener?.isSwipeAllowed() ?: false

    }

    /**
     * Dragging can then only begin when ItemTouchHelper.startDrag is called explicitly.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = listener?.onMove(recyclerView, viewHolder, target) ?: false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if(actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            listener?.onSwiped(viewHolder, actionState)
        }
    }

    /**
     * Runs after the helper resets the item's view at the end of an interaction, and reports that
     * holder through onSelected.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener?.onSelected(viewHolder)
    }

    /**
     * Required abstract override. Swipe results are not handled here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // intentionally empty
    }
}
