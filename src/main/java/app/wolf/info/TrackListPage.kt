/*
 * Lists track records from DebugToolsManager in a vertical RecyclerView, draws each one with
 * TrackPointPreItemView, and reloads them on pull-to-refresh. Loading goes through a callback, so
 * the list is filled when getAllTrackInfosDesc delivers its result, not when loadTrackLogs
 * returns.
 */
package app.wolf.info

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.recycler.adapter.MultiTypeAdapter
import app.db.DebugToolsManager
import com.landaren.desktopportal.R
import wolf.ui.view.EmptyView

class TrackListPage(context: Context) : EmptyView(context) {

    private val adapter = MultiTypeAdapter<TrackInfo>(context).apply {
        register(TrackInfo::class.java, TrackPointPreItemView::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.page_debug_track_point_list
    }

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setTitle(context.resources.getString(R.string.wolf_track_log_title))
        val mDebugTrackListPageRv = findViewById<RecyclerView>(R.id.mDebugTrackListPageRv)
        mDebugTrackListPageRv.adapter = adapter
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mDebugTrackListPageRv.layoutManager = layoutManager

        loadTrackLogs()

        val mDebugTrackListPageSRL = findViewById<SwipeRefreshLayout>(R.id.mDebugTrackListPageSRL)

        mDebugTrackListPageSRL.setOnRefreshListener {
            loadTrackLogs()
        }
    }

    /**
     * The records are shown in the order the callback delivers them, with no sorting here. The
     * spinner is stopped first, and an empty list keeps the rows already shown rather than
     * clearing them.
     */
    private fun loadTrackLogs() {
        DebugToolsManager.getAllTrackInfosDesc {
            val mDebugTrackListPageSRL = findViewById<SwipeRefreshLayout>(R.id.mDebugTrackListPageSRL)
            mDebugTrackListPageSRL.isRefreshing = false
            if (it.isNotEmpty()!!) {
                adapter.items.clear()
                adapter.items.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
