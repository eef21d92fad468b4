/*
 * Triggers paging for a RecyclerView: once the last visible position comes within preloadThreshold
 * items of the end, the load-more callback is posted to the main thread. onScrolled is the single
 * decision point; real scrolls reach it from the RecyclerView, while adapter changes and
 * canLoadMore turning true replay it through checkDataCount with zero deltas. canLoadMore gates
 * every check and is cleared on each trigger unless isLoadEnabled is false, so the owner sets it
 * true again after a page arrives.
 */
package ui.decorator

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.lang.ref.WeakReference

/**
 * 分页加载更多
 *
 */
class RecyclerLoadMoreHelper(
        /**
         * 预加载的阈值
         * 如设为10时，在接近数据底部倒数第10个item时开始加载更多
         */
        private val preloadThreshold: Int = DEFAULT_THRESHOLD,
        /**
         * 加载更多的回调
         */
        private val callLoadMove: () -> Unit
) : RecyclerView.OnScrollListener() {

    companion object {
        /**
         * 默认的预加载阈值
         */
        const val DEFAULT_THRESHOLD = 5
    }

    /**
     * Weak, so this helper does not keep the RecyclerView alive; once the reference is cleared or
     * collected, checkDataCount does nothing.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    /**
     * Callbacks and delayed checks go through the main looper, so they run after the current
     * scroll or layout pass rather than inside it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var canLoadMore = false
        set(value) {
            field = value
            // Turning loading back on rechecks at once, so a page that still does not fill the
            // list loads the next one without waiting for a scroll.
            if (value) {
                checkDataCount()
            }
        }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        // Unhooks from a previously attached list first, so one helper listens to only one
        // RecyclerView.
        recyclerViewRef?.get()?.let {
            it.removeOnScrollListener(this)
            it.adapter?.unregisterAdapterDataObserver(dataObserver)
        }
        recyclerViewRef = WeakReference(recyclerView)
        recyclerView.removeOnScrollListener(this)
        recyclerView.addOnScrollListener(this)
        // The adapter observer is registered only if an adapter is already set at this point.
        recyclerView.adapter?.registerAdapterDataObserver(dataObserver)
        recyclerView.post { checkDataCount() }
    }

    fun detachFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(this)
        recyclerView.adapter?.unregisterAdapterDataObserver(dataObserver)
        recyclerViewRef = null
    }


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!canLoadMore) {
            //不允许加载更多
            return
        }
        val dataCount = recyclerView.adapter?.itemCount ?: -1
        if (dataCount < 0) {
            return
        }
        // A short list loads immediately: with threshold 5 and 3 items, or even 0, the next page
        // is requested without looking at positions.
        if (dataCount < preloadThreshold) {
            //数据条数小于预加载阈值，直接加载更多
            triggerLoadMore()
            return
        }

        val layoutManager = recyclerView.layoutManager ?: return
        when (layoutManager) {
            is LinearLayoutManager -> checkLinearLoadMore(layoutManager, dataCount, dx, dy)
            is StaggeredGridLayoutManager -> checkStaggeredLoadMore(layoutManager, dataCount, dx, dy)
            else -> return
        }
    }

    /**
     * Ignores scrolls moving toward the start (negative deltas normally, positive ones with
     * reverseLayout); zero deltas from checkDataCount pass both filters.
     */
    private fun checkLinearLoadMore(layoutManager: LinearLayoutManager, dataCount: Int, dx: Int, dy: Int) {
        //是否在判断中倒数预加载阈值个位置
        if (layoutManager.orientation == RecyclerView.VERTICAL) {
            //垂直方向的RecyclerView
            if (dy < 0 && !layoutManager.reverseLayout) {
                //只记录上拉滚动时的位置，过滤下拉操作
                return
            }
            if (layoutManager.reverseLayout && dy > 0) {
                //如果倒序，上拉加载更多，过滤上拉操作
                return
            }

        } else {
            //水平方向的RecyclerView
            if (dx < 0 && !layoutManager.reverseLayout) {
                return
            }
            if (layoutManager.reverseLayout && dx > 0) {
                return
            }
        }
        //最后一个可见position的位置
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // NO_POSITION means nothing is laid out yet, so the check is retried after a delay instead
        // of being dropped.
        if (lastVisiblePosition == RecyclerView.NO_POSITION) {
            //毫秒级延时查询是否可以加载下一页
            scheduleCheckDataCount()
        } else if (dataCount < lastVisiblePosition + preloadThreshold) {
            // Example: 20 items, threshold 5 and last visible 15 give 20 < 20, so no load; at last
            // visible 16, 20 < 21 triggers it.
            triggerLoadMore()
        }
    }

    /**
     * Uses the same direction filters as the linear case; the grid reports one last visible
     * position per span, and the first span within threshold of the end triggers loading.
     */
    private fun checkStaggeredLoadMore(layoutManager: StaggeredGridLayoutManager, dataCount: Int, dx: Int, dy: Int) {
        //是否在判断中倒数预加载阈值个位置
        if (layoutManager.orientation == RecyclerView.VERTICAL) {
            //垂直方向的RecyclerView
            if (dy < 0 && !layoutManager.reverseLayout) {
                //只记录上拉滚动时的位置，过滤下拉操作
                return
            }
            if (layoutManager.reverseLayout && dy > 0) {
                //如果倒序，上拉加载更多，过滤上拉操作
                return
            }

        } else {
            //水平方向的RecyclerView
            if (dx < 0 && !layoutManager.reverseLayout) {
                return
            }
            if (layoutManager.reverseLayout && dx > 0) {
                return
            }
        }

        var allInvalid = true
        //最后一个可见position的位置
        val lastVisiblePosition = IntArray(layoutManager.spanCount)
        layoutManager.findLastVisibleItemPositions(lastVisiblePosition)
        for (lastPosition in lastVisiblePosition) {
            if (lastPosition != RecyclerView.NO_POSITION) {
                allInvalid = false
            }
            // Example: spans ending at 17 and 12 with 20 items and threshold 5 give 22 > 20 on the
            // first span, so loading starts.
            if (lastPosition + preloadThreshold > dataCount) {
                triggerLoadMore()
                return
            }
        }
        if (allInvalid) {
            //毫秒级延时查询是否可以加载下一页
            scheduleCheckDataCount()
        }
    }

    private fun triggerLoadMore() {
        // Clearing canLoadMore makes later scroll events return early until the owner re-enables
        // it; with isLoadEnabled false, each qualifying scroll posts another callback.
        if(isLoadEnabled){
            canLoadMore = false
        }
        mainHandler.post {
            callLoadMove.invoke()
        }
    }

    private val dataObserver = DataChangeObserver(::checkDataCount)
    //是否在已在延时检测的消息中
    private var postPending = false

    private fun checkDataCount() {
        postPending = false
        recyclerViewRef?.get()?.let {
            // Fakes a scroll with no movement so the direction filters pass and the normal threshold
            // logic is reused after data changes.
            onScrolled(it, 0, 0)
        }
    }

    private fun scheduleCheckDataCount() {
        // At most one delayed check is queued at a time, however many scroll events find no
        // positions.
        if (postPending) {
            return
        }
        postPending = true
        //延时300毫秒后再检测
        mainHandler.postDelayed({
            checkDataCount()
        }, 300L)
    }

    /**
     * 触发加载更多后是否自动将[canLoadMore]置为false
     */
    var isLoadEnabled = true
        set(value) {
            field = value
        }

    /**
     * Every kind of adapter change, including moves and payload updates, forwards to the same
     * callback, which reruns the threshold check.
     */
    class DataChangeObserver(private val onDateChanged: () -> Unit) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            onDateChanged.invoke()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            onDateChanged.invoke()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            onDateChanged.invoke()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            onDateChanged.invoke()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            onDateChanged.invoke()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            onDateChanged.invoke()
        }


    }
}
