/*
 * Feeds a RecyclerView with LumiListVO rows, each shown by a LumiWallpaperItemView made in
 * onCreateViewHolder and filled through its ItemBinder bind. The adapter owns the items list, and
 * updateItems diffs it against new data by id and by equality, replaces its contents in place and
 * dispatches the resulting row changes. A payload bind redraws a row from the LumiListVO carried
 * as the first payload. The click listener is handed to each view when it is created.
 */
package app.wallpaper.download.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.recycler.item.ItemBinder
import com.landaren.desktopportal.bean.vo.LumiListVO

class LumiWallpaperAdapter(
    private val context: Context,
    data: MutableList<LumiListVO>
) : RecyclerView.Adapter<LumiWallpaperAdapter.LumiItemViewHolder>() {

    /**
     * Starts as the very list passed to the constructor, and updateItems clears and refills it in
     * place, so the caller's list sees the same changes.
     */
    var items: MutableList<LumiListVO> = data

    inner class LumiItemViewHolder(contextView: View) :
        RecyclerView.ViewHolder(contextView) {
        fun bind(item: LumiListVO, position: Int) {
            (itemView as? ItemBinder<LumiListVO>)?.bind(item, position)
        }
    }

    override fun onBindViewHolder(holder: LumiItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onBindViewHolder(
        holder: LumiItemViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        Logger.d("onBindViewHolder $position")
        // Only the first payload is read, and a LumiListVO payload is bound in place of
        // items[position]; with no payloads, super falls back to the two-argument full bind.
        if (payloads.size > 0) {
            when (val payload = payloads.first()) {
                is LumiListVO -> {
                    Logger.d("onBindViewHolder ${payload.id}")
                    holder.bind(payload, position)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    fun updateItems(newData: MutableList<LumiListVO>) {
        // The diff must run before items is cleared, because the callback reads the old list
        // through this same reference.
        val callback = ItemDiffCallback(items, newData)
        val diffResult = DiffUtil.calculateDiff(callback)
        items.clear()
        items.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LumiItemViewHolder {
        val view = LumiWallpaperItemView(context)
        // The listener is copied at creation time, so assigning itemClickListener later only
        // reaches views created afterwards.
        view.itemClickListener = itemClickListener
        return LumiItemViewHolder(view)
    }

    object DefaultAdapterClickListener : (LumiListVO, Int) -> Unit {
        override fun invoke(data: LumiListVO, position: Int) {

        }
    }


    var itemClickListener: (data: LumiListVO, position: Int) -> Unit = DefaultAdapterClickListener

    inner class ItemDiffCallback(
        val oldList: MutableList<LumiListVO>,
        val newList: MutableList<LumiListVO>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows with equal id count as the same row, and areContentsTheSame then uses equals to
            // decide whether that row is rebound.
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }
    }

}
