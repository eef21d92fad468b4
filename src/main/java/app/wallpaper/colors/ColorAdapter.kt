/*
 * Shows wallpaper background colors as ColorItemView rows and tracks one selected row by index,
 * with -1 meaning none. A click or selectIndex moves the selection and rebinds only the old and
 * new rows. updateData replaces the list in place and lets DiffUtil dispatch the row changes, and
 * getSelectedColor reads back the item at the current index.
 */
package app.wallpaper.colors

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.util2.onClick
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.views.selectcolor.ColorItemView

class ColorAdapter(val context: Context,
                    data: MutableList<WallpaperBackgroundColorsBean>,
                    val onColorClick: ((WallpaperBackgroundColorsBean, Int) -> Unit)? = null,
) : RecyclerView.Adapter<BackgroundColorViewHolder>() {
    /**
     * This is the same mutable list the caller passed in, not a copy, so updateData also changes
     * the caller's list.
     */
    val items = data
    var selectedIndex = -1

    inner class ColorDiffCallback(
            val oldList: List<WallpaperBackgroundColorsBean>,
            val newList: List<WallpaperBackgroundColorsBean>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Rows match when the beans are equal, and their contents count as unchanged when their
         * keys are equal.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].key == newList[newItemPosition].key
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BackgroundColorViewHolder, position: Int) {
        (holder.itemView as? ColorItemView)?.colorSelected = position == selectedIndex
        holder.bindData(items[position], position)
        // The listener reads the holder's current adapter position, so rows shifted by updateData
        // without rebinding still report their own item.
        holder.itemView.onClick {
            val clickedPosition = holder.adapterPosition
            // Ignores holders no longer bound to a position and clicks on the row that is already
            // selected. The client callback runs before both rows are redrawn.
            if (clickedPosition != RecyclerView.NO_POSITION && selectedIndex != clickedPosition) {
                val oldSelected = selectedIndex
                selectedIndex = clickedPosition
                onColorClick?.invoke(items[clickedPosition], clickedPosition)
                notifyItemChanged(oldSelected)
                notifyItemChanged(clickedPosition)
            }
        }
    }

    /**
     * Every row gets a fresh ColorItemView; viewType is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundColorViewHolder {
        return (ColorItemView(context)).let {
            BackgroundColorViewHolder(it)
        }
    }

    fun updateData(newData: List<WallpaperBackgroundColorsBean>) {
        // The diff must be computed before clear, because the callback's oldList is this same
        // items list.
        val diffResult = DiffUtil.calculateDiff(ColorDiffCallback(items, newData))
        items.clear()
        items.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }

    fun selectIndex(index: Int) {
        if (selectedIndex != index) {
            val oldSelected = selectedIndex
            selectedIndex = index
            notifyItemChanged(oldSelected)
            notifyItemChanged(selectedIndex)
        }
    }

    /**
     * Callers must make a selection first: while selectedIndex is -1, or past the end after
     * updateData shrinks the list, the lookup throws an IndexOutOfBoundsException.
     */
    fun getSelectedColor(): WallpaperBackgroundColorsBean {
        Logger.d("getSelectColor() called data $items, selectIndex $selectedIndex")
        return items[selectedIndex]
    }
}
