/*
 * Calls a load-more callback while a RecyclerView is scrolled toward its end. withThreshold sets
 * how many items early the callback should fire. addLoadMoreListener attaches a scroll listener
 * that checks the last visible position on every scroll event. canLoadMore is asked each time the
 * position test passes, to block duplicate loads.
 */
package app.loadmore

import androidx.recyclerview.widget.RecyclerView

class ScrollLoadListener(
    private val recyclerView: RecyclerView,
    private val canLoadMore: () -> Boolean
) {
    /** 滚动时，距离底部几个vie时加载更多 */
    private var threshold = 0

    fun withThreshold(num: Int): ScrollLoadListener {
        threshold = num
        return this
    }


    fun addLoadMoreListener(listener: () -> Unit): ScrollLoadListener {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This early return guards the !! dereferences below. An unsupported layout
                // manager makes findLastVisiblePosition throw.
                if (recyclerView.adapter == null || recyclerView.layoutManager == null) return

                val itemCount = recyclerView.adapter!!.itemCount
                val lastVisiblePosition = LayoutHelper.findLastVisiblePosition(recyclerView.layoutManager!!)

                // Only scrolls with positive dy are checked. Example: with itemCount 20 and
                // threshold 3, the callback fires once the last visible position reaches 16,
                // because 16 + 3 >= 19.
                if (dy > 0 && itemCount != 0) {
                    //向下滚动,并且itemCount > 0
                    if ((lastVisiblePosition + threshold) >= (itemCount - 1) && canLoadMore()) {
                        listener.invoke()
                    }
                }
            }
        })
        return this
    }
}
