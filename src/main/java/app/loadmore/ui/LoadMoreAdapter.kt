/*
 * Wraps a content adapter so the list gets one extra row at its end, holding a foot view that
 * shows a loading or end-of-list state. Item count, view types, binding and view creation all
 * split positions the same way: positions below the content count go to the wrapped adapter, and
 * the one position equal to it is the footer. Lifecycle callbacks and data observers are passed on
 * to the wrapped adapter, so its own notify calls reach the RecyclerView. The footer setters act
 * on whichever foot view instance the adapter holds at that moment.
 */
package app.loadmore.ui

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LoadMoreAdapter<T : RecyclerView.Adapter<RecyclerView.ViewHolder>> internal constructor(
    context: Context, val contentAdapter: T,
    /**
     * 获取绑定的recycler
     */
    val recyclerView: LoadMoreRecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Footer view type. The wrapped adapter must not return this value from getItemViewType, or
     * its rows would be created as footers.
     */
    private val loadMoreViewType = 9527
    private val tag = "LoadMoreAdapter"
    private val wrappedAdapter :T
    /**
     * Replaced in onCreateViewHolder when the current instance already has a parent, so the
     * setters below change only the newest instance.
     */
    private var footView: LoadMoreFootView

    init {
        wrappedAdapter = contentAdapter
        footView = LoadMoreFootView(context, FootType.Kind.none)
    }
    fun setEndDesc(endDesc: String) {
        footView.setEndDesc(endDesc)
    }
    fun setFootViewType(footType: String) {
        footView.setFootViewType(footType)
    }
    fun setDefaultLoadMore(enable: Boolean) {
        footView.setDefaultLoadMore(enable)
    }
    /**
     * 移除footview
     */
    fun hideFootView() {
        footView.hideFootView()
    }
    /**
     * 当前是否显示了加载结束提示
     */
    fun isEndTipsShown() :Boolean{
        return footView.getFootViewType() == FootType.Kind.loadEnd
    }

    fun isLoadingShown() :Boolean {
        return footView.getFootViewType() == FootType.Kind.loadMore
    }

    override fun getItemCount() :Int{
        // Always one more than the content. With 10 content items this returns 11 and position 10
        // is the footer; with no content it returns 1 and the footer sits at position 0.
        return wrappedAdapter.getItemCount() + 1
    }

    override fun getItemViewType(position: Int) :Int{
        return if (position == wrappedAdapter.getItemCount()) loadMoreViewType else wrappedAdapter.getItemViewType(
            position
        )
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        wrappedAdapter.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position)
        }
        // Only the position equal to the content count is the footer. The holder check keeps a
        // holder of another type from being bound as one.
        if (position == wrappedAdapter.getItemCount() && holder is FootViewHolder) {
            if (recyclerView.getLayoutManager() is StaggeredGridLayoutManager) {
                val layoutManager =
                    recyclerView.getLayoutManager() as StaggeredGridLayoutManager?
                val
                        params =
                    layoutManager!!.generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                // Full span makes the footer stretch across every column of a staggered grid
                // instead of filling a single cell.
                params.isFullSpan = true
                holder.itemView.layoutParams = params
            }
            holder.bind()
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (position < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, position, payloads)
        }
        // Same footer handling as the two-argument overload; payloads are passed only to the
        // wrapped adapter.
        if (position == wrappedAdapter.getItemCount() && holder is FootViewHolder) {
            if (recyclerView.getLayoutManager() is StaggeredGridLayoutManager) {
                val layoutManager =
                    recyclerView.getLayoutManager() as StaggeredGridLayoutManager?
                val
                        params =
                    layoutManager!!.generateDefaultLayoutParams() as StaggeredGridLayoutManager.LayoutParams
                params.isFullSpan = true
                holder.itemView.layoutParams = params
            }
            holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        holder = if (viewType == loadMoreViewType) {
            // 这里负责复用footview，让onCreateViewHolde里面不至于每次都是新的对象
            if (footView.parent != null) {
                footView = LoadMoreFootView(parent.context, FootType.Kind.none)
            }
            FootViewHolder(footView)
        } else {
            wrappedAdapter.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) :Boolean{
        return wrappedAdapter.onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        wrappedAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        wrappedAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        wrappedAdapter.onViewRecycled(holder)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.registerAdapterDataObserver(observer)
        // Registering the observer on the wrapped adapter too lets its notify calls reach the
        // RecyclerView. Any exception is printed and not rethrown, and the outer registration
        // stays in place.
        try {
            wrappedAdapter.registerAdapterDataObserver(observer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        wrappedAdapter.unregisterAdapterDataObserver(observer)
    }


}
