/*
 * Shows a list of items framed by header views before them and footer views after them in one
 * RecyclerView. Headers and footers live in SparseArrays keyed by ever-growing ints, and each key
 * also serves as the view type. getItemViewType maps a position to such a key or to getItemType,
 * and onCreateViewHolder maps the key back to the stored view. Positions run headers, then items,
 * then footers: with 2 headers and 5 items, 0 to 1 are headers, 2 to 6 items, and 7 onward
 * footers.
 */
package app.recycler.adapter2

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.item2.Bindable
import app.recycler.item2.ItemDelegate

abstract class HeaderFooterAdapter<T>(
        data: List<T> = ArrayList()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemDelegate<T> {

    /**
     * Reassigning items changes dataCount at once but sends no change notice, so the caller has to
     * notify.
     */
    var items: List<T> = data
    private var headers = SparseArray<View>()
    private var footers = SparseArray<View>()
    /**
     * Keys only grow and are never reused after removal, so a new header or footer always has the
     * largest key and sorts last, which makes key order equal position order. getItemType must not
     * return values in these key ranges, or onCreateViewHolder would build a header or footer
     * instead of an item.
     */
    private var nextHeaderKey = 1000000
    private var nextFooterKey = 2000000
    /**
     * 是否是头部
     */
    private fun isHeaderPosition(position: Int): Boolean {
        return position < headers.size()
    }

    /**
     * 是否是尾部
     */
    private fun isFooterPosition(position: Int): Boolean {
        return position >= headers.size() + dataCount
    }

    fun addHeader(header: View) {
        // SparseArray looks values up by reference, so adding the same view twice does nothing.
        if (headers.indexOfValue(header) < 0) {
            headers.put(
                nextHeaderKey++,
                header
            )
            // The new header is last among headers, at position headers.size()-1, still ahead of
            // every data row.
            notifyItemInserted(headers.size()-1)
        }
    }

    fun removeHeader(header: View) {
        val index = headers.indexOfValue(header)
        if (index < 0) return
        headers.removeAt(index)
        // A header's index in the array equals its adapter position because headers come first.
        notifyItemRemoved(index)
    }

    val headerCount: Int
        get() = headers.size()

    fun addFooter(footer: View) {
        if (footers.indexOfValue(footer) < 0) {
            footers.put(
                nextFooterKey++,
                footer
            )
            // itemCount already counts the new footer here, so the new last position is
            // itemCount-1.
            notifyItemInserted(itemCount - 1)
        }
    }

    fun removeFooter(footer: View) {
        val index = footers.indexOfValue(footer)
        if (index < 0) return
        footers.removeAt(index)
        // With 2 headers and 5 items, removing footer index 1 notifies position 1+2+5 = 8.
        notifyItemRemoved(index + headerCount + dataCount)
    }

    val footerCount: Int
        get() = footers.size()

    val dataCount: Int
        get() = items.size

    override fun getItemCount(): Int {
        return headerCount + dataCount + footerCount
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isHeaderPosition(position) -> {
                headers.keyAt(position)
            }
            isFooterPosition(position) -> {
                // With 2 headers and 5 items, position 8 gives footer index 1.
                val i = position - headerCount - dataCount
                footers.keyAt(i)
            }
            else -> {
                val dataIndex = position - headerCount
                getItemType(items[dataIndex])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            headers.indexOfKey(viewType) >= 0 -> {
                val header = headers.get(viewType)
                HeaderHolder(
                    view = header,
                    itemView = header
                )
            }
            footers.indexOfKey(viewType) >= 0 -> {
                val footer = footers.get(viewType)
                FooterHolder(
                    view = footer,
                    itemView = footer
                )
            }
            else -> {
                // The result of createItem must also be a View, because ItemHolder throws
                // otherwise, including on null.
                ItemHolder(createItem(viewType))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header and footer views are prebuilt, so only data rows are bound, and they receive the
        // index into items rather than the adapter position.
        if (!isHeaderPosition(position) && !isFooterPosition(position)) {
            val dataPosition = position - headerCount
            (holder as ItemHolder<T>).item?.bind(items[dataPosition], dataPosition)
        }
    }

    class ItemHolder<T>(
        var item: Bindable<T>?
    ) : RecyclerView.ViewHolder(item as? View ?: throw RuntimeException("item view must is view")) {

    }

    class HeaderHolder(val view: View, itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterHolder(val view: View, itemView: View) : RecyclerView.ViewHolder(itemView)

}
