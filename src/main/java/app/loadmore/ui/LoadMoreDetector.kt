/*
 * Decides when a LoadMoreRecyclerView should load its next page. bindLoadMore installs a touch
 * listener that records finger direction in scrollingUp and lastY. It also installs a scroll
 * listener: on each scroll state change while scrollingUp is set, it calls loadMore once the last
 * visible position comes within threshold of the adapter's item count. observeLayout covers lists
 * too short to scroll by summing child heights on layout and calling loadMore when they fill less
 * than the screen. The listener it installs is stored so unobserveLayout can remove it.
 */
package app.loadmore.ui

import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.View.OnTouchListener
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreDetector {
    private var lastY=0f
    private var scrollingUp = false
    /**
     * Number of items from the end within which the last visible position triggers loading;
     * defaults to 3.
     */
    private var threshold = 3
    private var layoutListener: OnLayoutChangeListener? = null


    fun setScrollingUp(scrollingUp: Boolean) {
        this.scrollingUp = scrollingUp
    }

    /**
     * Adds up the measured heights of the layout manager's first count children. Width is capped
     * at the RecyclerView's width, and a height spec of 0 is UNSPECIFIED, so each child reports
     * its natural height. Children without layout params get match-parent by wrap-content params
     * first.
     */
    fun measureChildrenHeight(rv: RecyclerView, count: Int): Int {
        val wExactly =
            View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.AT_MOST)
        var h = 0
        for (i in 0 until count) {
            val view = rv.layoutManager?.getChildAt(i)
            val layoutParams = view?.layoutParams
            if (layoutParams == null && view != null) view.setLayoutParams(
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            view?.measure(wExactly, 0)
            h += view?.measuredHeight ?: 0
        }
        return h
    }

    /**
     * 绑定到RecyclerView上，监听事件
     * @param loadMoreRecyclerView RecyclerView
     */
    fun bindLoadMore(loadMoreRecyclerView: LoadMoreRecyclerView) {
        loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.adapter != null) {
                    if (isScrollingUp()) {
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            //最后显示的条目的下标
                            val lastVisibleItemPosition =
                                layoutManager.findLastVisibleItemPosition()
                            // Example: with 20 items and threshold 3, loading starts once the last
                            // visible position reaches 17; any lower position returns without
                            // loading.
                            if (lastVisibleItemPosition < recyclerView.adapter!!.itemCount - threshold) {
                                return
                            }
                        } else if (layoutManager is StaggeredGridLayoutManager) {
                            val columnCount = layoutManager.spanCount
                            val ids = IntArray(columnCount)
                            layoutManager.findLastVisibleItemPositions(ids)
                            var i = 0
                            // Stops at the first column whose last visible position is near the
                            // end, so one such column is enough to trigger loading.
                            while (i < columnCount) {
                                if (ids[i] >= recyclerView.adapter!!.itemCount - threshold) {
                                    break
                                }
                                i++
                            }
                            // 没有任何一列接近末尾时不加载
                            if (i == columnCount) {
                                return
                            }
                        } else if (layoutManager is GridLayoutManager) {
                            val span = IntArray(layoutManager.spanCount)[0]
                            if (span < recyclerView.adapter!!.itemCount - threshold) {
                                return
                            }
                        } else {
                            return
                        }
                        loadMoreRecyclerView.loadMore()
                    }
                }
            }
        })
        loadMoreRecyclerView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                    }
                    // A finger moving up (y shrinking) moves the list toward its end. Only MOVE
                    // sets the flag; DOWN just records lastY, and other actions leave lastY
                    // unchanged.
                    MotionEvent.ACTION_MOVE ->
                        setScrollingUp(event.y - lastY < 0)
                    else -> return false
                }
                lastY= event.y
                // Returning false leaves the event to RecyclerView, so normal scrolling keeps
                // working.
                return false
            }
        })
    }

    fun observeLayout(rv: LoadMoreRecyclerView) {
        setLayoutListener(object : OnLayoutChangeListener {
            private var lastHeight: Int
            private val screenHeight: Int
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int,
                bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int,
                oldBottom: Int
            ) {
                // Only linear layouts are measured. For any other layout manager, the listener
                // removes itself on the first layout.
                if (rv.layoutManager !is LinearLayoutManager) {
                    rv.removeOnLayoutChangeListener(this)
                    return
                }
                val h = measureChildrenHeight(rv, rv.childCount)
                // lastHeight starts at -1, so the first short measurement always loads. Example:
                // children totalling 800 px on a 1920 px screen call loadMore once and the
                // listener is removed, so a later short layout needs observeLayout to be called
                // again.
                if (h < screenHeight && lastHeight != h) {
                    lastHeight = h
                    rv.removeOnLayoutChangeListener(this)
                    rv.loadMore()
                }
                // When h equals the screen height, neither branch applies and the listener stays
                // for the next layout.
                if (h > screenHeight) {
                    rv.removeOnLayoutChangeListener(this)
                }
            }

            init {
                lastHeight = -1
                val displayMetrics: DisplayMetrics? = Resources.getSystem().displayMetrics
                // Falls back to 0 when metrics are missing. No height is then below it, so this
                // listener never calls loadMore.
                screenHeight = displayMetrics?.heightPixels ?: 0
            }
        }.also { layoutListener = it })
        layoutListener?.let { rv.addOnLayoutChangeListener(it) }
    }

    fun unobserveLayout(rv: LoadMoreRecyclerView) {
        val listener = layoutListener
        // The stored reference is kept after removal, so a second call only repeats the removal.
        if (listener != null) rv.removeOnLayoutChangeListener(listener)
    }

    fun setLastY(lastY: Float) {
        this.lastY = lastY
    }

    fun setThreshold(threshold: Int) {
        this.threshold = threshold
    }

    fun setLayoutListener(layoutListener: OnLayoutChangeListener?) {
        this.layoutListener = layoutListener
    }

    fun isScrollingUp():Boolean{
        return scrollingUp
    }
    fun getLayoutListener():OnLayoutChangeListener?{
        return layoutListener
    }

    fun getThreshold():Int{
        return threshold
    }

    fun getLastY():Float{
        return lastY
    }

}
