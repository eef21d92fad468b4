/*
 * Default load-more footer. createView inflates a layout with a loading row, a "no more" label and
 * an error label. onStatusChanged shows only the view that matches the state it is given. Tapping
 * the error label passes the current status to statusListener so the caller can react, for example
 * by retrying.
 */
package app.loadmore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import app.util2.onClick
import app.util2.setVisibleOrGone as setVisible

/**
 * 默认的 FootView 的实现
 */
class LoadMoreFootView : BaseLoadMoreView() {

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.view_sora_def_foot_view, null).apply {
            // Inflating with a null parent drops the layout's own root params, so the footer gets
            // full width and wrap-content height here.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<TextView>(R.id.error).onClick {
                statusListener?.invoke(status)
            }
        }
    }

    override fun onStatusChanged(status: LoadMoreView.LoadMoreState) {
        // All three views are hidden first, so that after each change exactly one of them is
        // visible. READY and LOADING both show the loading row.
        footView.apply {
            findViewById<LinearLayout>(R.id.loading).setVisible(false)
            findViewById<TextView>(R.id.noMore).setVisible(false)
            findViewById<TextView>(R.id.error).setVisible(false)
            when (status) {
                LoadMoreView.LoadMoreState.READY, LoadMoreView.LoadMoreState.LOADING -> {
                    findViewById<LinearLayout>(R.id.loading).setVisible(true)
                }
                LoadMoreView.LoadMoreState.NO_MORE -> {
                    findViewById<TextView>(R.id.noMore).setVisible(true)
                }
                LoadMoreView.LoadMoreState.ERROR -> {
                    findViewById<TextView>(R.id.error).setVisible(true)
                }
            }
        }
    }
}
