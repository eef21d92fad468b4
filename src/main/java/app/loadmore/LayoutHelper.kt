package app.loadmore

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * RecyclerView.LayoutManager 为各种layoutMnager
 */
class LayoutHelper {

    /**
     * 查找第一个和最后一个可见view的位置，监听 recyclerView 滚动事件时，用来判断当前的布局情况，以触发各种业务逻辑
     */
    companion object {
        /**
         * 根据不同类型的 LayoutManager ，查找第一个可见view的位置
         * @param layoutManager LayoutManager
         * @return Int
         */
        fun findFirstVisiblePosition(layoutManager: RecyclerView.LayoutManager): Int = when (getLayoutType(layoutManager)) {
            // GridLayoutManager extends LinearLayoutManager, so this cast also holds for GRID.
            LayoutType.LINEAR, LayoutType.GRID -> (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            LayoutType.STAGGERED_GRID -> findStaggeredPosition(layoutManager, true)
        }


        /**
         * 根据不同类型的 LayoutManager ，查找最后一个可见view的位置
         * @param layoutManager LayoutManager
         * @return Int
         */
        fun findLastVisiblePosition(layoutManager: RecyclerView.LayoutManager): Int = when (getLayoutType(layoutManager)) {
            // Throws for any other LayoutManager type, through getLayoutType.
            LayoutType.LINEAR, LayoutType.GRID -> (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            LayoutType.STAGGERED_GRID -> findStaggeredPosition(layoutManager, false)
        }

        /**
         * 根据 LayoutManager 的类型判断布局类型
         * @param layoutManager LayoutManager?
         * @return LayoutType
         */
        private fun getLayoutType(layoutManager: RecyclerView.LayoutManager?): LayoutType = when (layoutManager) {
            is GridLayoutManager -> LayoutType.GRID
            is LinearLayoutManager -> LayoutType.LINEAR
            is StaggeredGridLayoutManager -> LayoutType.STAGGERED_GRID
            else -> throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
        }

        /**
         * 对 StaggeredGridLayoutManager 第几个view的位置
         * @param layoutManager LayoutManager?
         * @param findFirst Boolean
         * @return Int
         */
        private fun findStaggeredPosition(layoutManager: RecyclerView.LayoutManager?, findFirst: Boolean): Int {
            // Only called for STAGGERED_GRID, so this cast does not fail.
            val staggeredGridLayoutManager = layoutManager as StaggeredGridLayoutManager
            val spanCount = staggeredGridLayoutManager.spanCount
            // The array length comes from spanCount; both branches read from this array.
            val positions = IntArray(spanCount)
            if (findFirst) {
                staggeredGridLayoutManager.findFirstVisibleItemPositions(positions)
            } else {
                staggeredGridLayoutManager.findLastVisibleItemPositions(positions)
            }
            // After sorting, index 0 holds the smallest value and the last index holds the
            // largest, whatever order findFirstVisibleItemPositions() or findLastVisibleItemPositions() filled them in.
            positions.sort()
            // For example, [7, 4, 9] sorts to [4, 7, 9], giving 4 when findFirst is true and 9
            // otherwise.
            return if (findFirst) positions[0] else positions[spanCount - 1]
        }

    }

    /**
     * LayoutManager 的布局类型
     */
    enum class LayoutType {
        /**线性布局*/
        LINEAR,
        /**网格布局*/
        GRID,
        /**交错浏览布局*/
        STAGGERED_GRID
    }

}
