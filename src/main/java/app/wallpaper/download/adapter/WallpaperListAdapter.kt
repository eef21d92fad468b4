/*
 * Adapts a mutable list of WallpaperBean to a RecyclerView, with each row a WallpaperItemView
 * built with the adapter's callbacks and pad flag. updateWallpapers replaces the list in place and
 * lets DiffUtil dispatch only the moves, inserts, removals and changes it found. Full binds and
 * payload binds both end in WallpaperItemView.bind.
 */
package app.wallpaper.download.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.wallpaper.detail.WallpaperActionListener
import com.landaren.desktopportal.bean.WallpaperBean


class WallpaperListAdapter(
    private val context: Context,
    var data: MutableList<WallpaperBean>,
    private val isPadMode: Boolean = false
) : RecyclerView.Adapter<WallpaperViewHolder>() {

    var processWallpaperClickCallback: WallpaperActionListener? = null

    var itemDetailsClickCallback: ((bean: WallpaperBean, pos: Int) -> Unit)? = null


    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        holder.bind(data[position], position)
    }

    override fun onBindViewHolder(
        holder: WallpaperViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        Logger.d("onBindViewHolder $position")
        // With no payloads, super falls through to the two-argument onBindViewHolder for a full
        // bind.
        if (payloads.size <= 0)
        {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        (payloads.last() as? WallpaperBean)?.also {
            Logger.d("onBindViewHolder ${it.id}")
            holder.bind(it, position)
        }

    }


    fun updateWallpapers(newData: List<WallpaperBean>) {
        // The diff is computed before data is cleared because the callback's oldList is this same
        // list object; clearing first would make the old list look empty.
        val diff =
            DiffUtil.calculateDiff(
                WallpaperDiffCallback(
                    oldList = data,
                    newList = newData
                )
            )

        data.clear()
        data.addAll(newData)
        // Dispatched after data holds the new items, so rows the RecyclerView rebinds read the new
        // contents.
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WallpaperViewHolder {
        // Callbacks and the pad flag are copied when the view is made, so later changes to the
        // adapter's properties do not reach rows already created.
        val view = WallpaperItemView(context).apply {
            processWallpaperClickCallback = this@WallpaperListAdapter.processWallpaperClickCallback
            itemDetailsClickCallback = this@WallpaperListAdapter.itemDetailsClickCallback
            padMode = this@WallpaperListAdapter.isPadMode
        }
        return WallpaperViewHolder(view)
    }

    inner class WallpaperDiffCallback(
        val oldList: List<WallpaperBean>,
        val newList: List<WallpaperBean>
    ) : DiffUtil.Callback() {
        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size

        /**
         * Rows are matched by id; for example, an id moving from index 0 to 2 becomes a move, not
         * a remove plus an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].id == newList[newItemPosition].id

        /**
         * Only videos is compared, so a bean whose other fields changed counts as unchanged and
         * gets no change dispatch.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].videos == newList[newItemPosition].videos

    }
}
