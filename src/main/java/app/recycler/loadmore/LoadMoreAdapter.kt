/*
 * Wraps another adapter and adds one load-more footer row after its last row, so the footer sits
 * at position adapter.itemCount. View types, creation and binding go to the inner adapter, except
 * at that position, which gets footViewType and a FootViewHolder around a LoadMoreView. setStatus
 * and finishLoading drive the current footer view and the loading flag. Lifecycle, stable-id and
 * observer calls are passed on to the inner adapter as well.
 */
package app.recycler.loadmore

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreAdapter<T : RecyclerView.Adapter<RecyclerView.ViewHolder>>(context: Context, val adapter: T,
    val recycleView: LoadMoreRecyclerView, val loadMoreView: LoadMoreView? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must differ from every view type the inner adapter returns, because a matching inner type
     * would be built as a footer.
     */
    private val footViewType = 1009527
    var loading: Boolean = false
        private set

    private var footerView: LoadMoreView = loadMoreView ?: DefaultLoadMoreView(context)

    fun setStatus(type: String){
        footerView.setStatus(type)
        // loading becomes true only for the exact status "load_more", and any other status clears
        // it.
        loading = type == "load_more"
    }

    fun finishLoading(){
        footerView.finishLoading()
        loading = false
    }

    override fun getItemCount(): Int {
        // Adds one row for the footer even when the inner adapter is empty, in which case the
        // footer is position 0.
        return adapter.itemCount + 1
    }

    override fun getItemId(position: Int): Long {
        return adapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        app.log2.Logger.debug("getItemViewType position:$position adapter.itemCount:${adapter.itemCount}")
        return if (position == adapter.itemCount) {
            footViewType
        } else adapter.getItemViewType(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        adapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        app.log2.Logger.debug("onBindViewHolder position:$position adapter.itemCount:${adapter.itemCount}")
        if (position < adapter.itemCount) {
            adapter.onBindViewHolder(holder, position)
        }
        if (position == adapter.itemCount && holder is FootViewHolder) {
            //make sure this footView be the staggered item
            if (recycleView.layoutManager is StaggeredGridLayoutManager) {
                val layoutManager = recycleView.layoutManager as StaggeredGridLayoutManager
                val lp = layoutManager.generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                lp.isFullSpan = true
                holder.itemView.layoutParams = lp
            }
            //recover state; status calls go to the footer view last bound
            footerView = holder.footView
            // Binding sets the footer's status to an empty string, so a rebound footer starts
            // blank. The loading flag is not changed here.
            holder.reset()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation calls the two-argument onBindViewHolder, so payloads do not
        // reach the inner adapter.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        app.log2.Logger.debug("onCreateViewHolder viewType:$viewType ITEM_FOOT:$footViewType")

        return if (viewType == footViewType) {
            // A footer view still attached to another holder is not shared; a new one is made.
            if (footerView.view.parent != null) {
                footerView = DefaultLoadMoreView(parent.context)
            }
            return FootViewHolder(footerView)
        } else adapter.onCreateViewHolder(parent, viewType)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        adapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return adapter.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        adapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        adapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        adapter.onViewRecycled(holder)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        // The RecyclerView's observer is also registered on the inner adapter, so the inner
        // adapter's notify calls reach the RecyclerView directly. Their positions still match,
        // because the footer is only appended after the inner rows.
        adapter.registerAdapterDataObserver(observer)
    }

    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        // Both adapters get the same setting, since item ids come from the inner adapter.
        adapter.setHasStableIds(hasStableIds)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        adapter.unregisterAdapterDataObserver(observer)
    }

    class FootViewHolder(val footView: LoadMoreView) : RecyclerView.ViewHolder(footView.view) {

        fun reset() {
            footView.setStatus("")
        }
    }
}
