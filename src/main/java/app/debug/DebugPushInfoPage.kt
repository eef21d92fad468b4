/*
 * Shows up to 100 stored push records as a vertical list with the newest first, and
 * pull-to-refresh loads them again. On construction the page creates a PointInfoStore and
 * initializes it with the context. It then connects the RecyclerView to a MultiTypeAdapter that
 * draws each PointInfo with PointItemView, and loads once. Each refresh runs the same query and
 * sort again.
 */
package app.debug

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.recycler.adapter.MultiTypeAdapter
import com.landaren.desktopportal.R
import wolf.ui.view.EmptyView

class DebugPushInfoPage(context: Context) : EmptyView(context) {

    /**
     * init creates and initializes this store before the first load queries it, so queryPoints is
     * never called on an uninitialized store.
     */
    private var trackListPage: PointInfoStore? = null

    private val adapter = MultiTypeAdapter<PointInfo>(context).apply {
        register(PointInfo::class.java, PointItemView::class.java)
    }

    override fun getLayoutResId(): Int {
        return com.landaren.desktopportal.R.layout.page_debug_push_info_list
    }

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setTitle(resources.getString(R.string.wolf_push_log_title))
        trackListPage = PointInfoStore()
        trackListPage?.init(context)
        val mDebugPushInfoPageRv = findViewById<RecyclerView>(R.id.mDebugPushInfoPageRv)
        mDebugPushInfoPageRv.adapter = adapter
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mDebugPushInfoPageRv.layoutManager = layoutManager

        loadPushLogs()

        val mDebugPushInfoPageSRL = findViewById<SwipeRefreshLayout>(R.id.mDebugPushInfoPageSRL)
        mDebugPushInfoPageSRL.setOnRefreshListener {
            loadPushLogs()
        }
    }

    /**
     * Queries at most 100 points, sorts them by descending time and replaces the adapter rows. The
     * spinner is stopped before the check, so a null or empty result ends the refresh but leaves
     * the previous rows on screen.
     */
    private fun loadPushLogs() {
        val logs = trackListPage?.queryPoints(100)
        val sortedLogs = logs?.sortedWith(PushInfoComparator())
        val mDebugPushInfoPageSRL = findViewById<SwipeRefreshLayout>(R.id.mDebugPushInfoPageSRL)
        mDebugPushInfoPageSRL.isRefreshing = false
        if (!sortedLogs.isNullOrEmpty()) {
            adapter.items.clear()
            adapter.items.addAll(sortedLogs)
            adapter.notifyDataSetChanged()
        }
    }

    // Newest entries first
    internal class PushInfoComparator<T> : Comparator<T> {
        /**
         * The arguments are swapped so that the larger time sorts first: times 5 and 9 give
         * compareValues(9, 5), which is positive, so 9 comes first. Both arguments are cast to
         * PointInfo.
         */
        override fun compare(p0: T, p1: T): Int {
            return compareValues((p1 as PointInfo).time, (p0 as PointInfo).time)
        }
    }
}
