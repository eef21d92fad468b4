/*
 * Calls LoadMoreRecyclerView.loadMore in two ways. attach adds a scroll listener that acts on
 * scroll-state changes only while the last drag moved up. It calls loadMore once the last visible
 * position is within preloadCount of the end, and a touch listener sets that enabled flag from the
 * finger's direction. attachLayoutListener adds a layout listener that calls loadMore when the
 * measured children are shorter than the screen. That listener removes itself once they are
 * taller, after it loads, or when the layout manager is not linear.
 */
package app.recycler.loadmore

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreHelper {


    /**
     * With 20 rows and preloadCount 3, loading starts once the last visible position reaches 17.
     */
    var preloadCount = 3

    /**
     * The touch listener rewrites this on every move, and it is true only while the finger moves
     * up the screen.
     */
    var enabled = false

    var lastTouchY = 0f

    var layoutListener: View.OnLayoutChangeListener? = null


    /**
     * 测量内容高度
     */
    private fun measureChildrenHeight(view: RecyclerView, childCount: Int): Int {
        var measureHeight = 0
        // Width is capped at the list width. The height spec of 0 is UNSPECIFIED, so each child
        // reports its natural height.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.AT_MOST)
        for (i in 0 until childCount) {
            val child = view.layoutManager?.getChildAt(i)
            // A child with no layout params gets match-parent width and wrap-content height before
            // it is measured.
            if (child != null && child.layoutParams == null) {
                child.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            child?.measure(widthSpec, 0)
            measureHeight += child?.measuredHeight ?: 0
        }
        return measureHeight
    }


    /**
     * 设置布局监听
     * 用于当内容不够时自动加载更多
     */
    fun attachLayoutListener(rv: LoadMoreRecyclerView) {

        val mListener = object : View.OnLayoutChangeListener{

            // Remembers the height that last triggered loadMore, so the same height does not
            // trigger it twice.
            var mLastHeight = -1

            val mScreenHeight = Resources.getSystem().displayMetrics?.heightPixels?:0

            override fun onLayoutChange(
                view: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Any manager that is not a LinearLayoutManager removes the listener at once
                // without loading.
                if (rv.layoutManager !is LinearLayoutManager){
                    rv.removeOnLayoutChangeListener(this)
                    return
                }
                val measureHeight = measureChildrenHeight(rv, rv.childCount)
                if (measureHeight < mScreenHeight && mLastHeight != measureHeight){
                    mLastHeight = measureHeight
                    // The listener is removed before loadMore, so one attach leads to at most one
                    // load. attachLayoutListener must be called again to check after new rows
                    // arrive.
                    rv.removeOnLayoutChangeListener(this)
                    rv.loadMore()
                }
                // A height exactly equal to the screen height neither loads nor removes the
                // listener.
                if (measureHeight > mScreenHeight){
                    rv.removeOnLayoutChangeListener(this)
                }
            }
        }

        layoutListener = mListener
        rv.addOnLayoutChangeListener(mListener)
    }

    /**
     * 取消布局监听
     */
    fun detachLayoutListener(rv: LoadMoreRecyclerView){
        // Only the listener from the latest attachLayoutListener call is removed.
        layoutListener?.let {
            rv.removeOnLayoutChangeListener(it)
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    fun attach(loadMoreRecyclerView: LoadMoreRecyclerView) {
        loadMoreRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.adapter == null) return
                if (!enabled) {
                    return
                }
                val layoutManager = recyclerView.layoutManager
                when (layoutManager) {
                    is LinearLayoutManager -> {
                        (layoutManager.findLastVisibleItemPosition() < recyclerView.adapter!!.itemCount - preloadCount) && return
                    }
                    is StaggeredGridLayoutManager -> {
                        val spanCount = layoutManager.spanCount
                        val lastItemPosition = IntArray(spanCount)
                        layoutManager.findLastVisibleItemPositions(lastItemPosition)
                        for (lastItemPos in lastItemPosition) {
                            // It is enough for any one column to reach the threshold.
                            if (lastItemPos >= recyclerView.adapter!!.itemCount - preloadCount) {
                                loadMoreRecyclerView.loadMore()
                                return
                            }
                        }
                        return
                    }
                    is GridLayoutManager -> {
                        val lastItemPos = IntArray(layoutManager.spanCount)
                        (lastItemPos[0] < recyclerView.adapter!!.itemCount - preloadCount) && return
                    }
                    else -> return
                }
                loadMoreRecyclerView.loadMore()
            }
        })
        loadMoreRecyclerView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val diff = event.y - lastTouchY
                        // A negative diff means the finger moved up, which scrolls toward later
                        // rows.
                        enabled = diff < 0
                        lastTouchY = event.y
                    }
                    MotionEvent.ACTION_DOWN -> lastTouchY = event.y
                    else -> {
                    }
                }
                // Returning false leaves the event to RecyclerView, so scrolling still works.
                return false
            }
        })
    }
}
