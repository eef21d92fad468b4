/*
 * Shows a playlist in a RecyclerView, keeping the rows in an AsyncListDiffer so each submitList is
 * diffed off the main thread and only changed rows are notified. Drag moves rebuild the list with
 * one item relocated and resubmit it; the other SwipeTouchCallback hooks set a card outline and
 * tie swiping to edit mode. Row taps go out through itemClickListener.
 */
package app.ui.playlist

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.grid.spacing.SwipeTouchCallback
import app.log.Logger
import app.recycler.item.ItemBinder
import app.util2.dp2px
import com.google.android.material.card.MaterialCardView
import com.landaren.desktopportal.R
import com.landaren.desktopportal.ui.playlist.PlaylistVO

class PlaylistAdapter : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>(), SwipeTouchCallback.SwipeListener {

    /**
     * Copied into each row view when it is created, so assigning a new listener later does not
     * reach rows that already exist.
     */
    var itemClickListener: (item: PlaylistVO, position: Int) -> Unit = { _, _ -> }

    private val diffCallback = PlaylistDiffCallback()
    private val differ = AsyncListDiffer(this, diffCallback)

    var isEditMode = false

    /**
     * currentList is read-only and is replaced only when a submitted diff finishes, so it can lag
     * behind the last submitList call.
     */
    fun getCurrentList() :List<PlaylistVO> {
        return differ.currentList
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onSelected(viewHolder: RecyclerView.ViewHolder) {
        Logger.d("clearView() called with: viewHolder = $viewHolder")
        (viewHolder.itemView as? PlaylistItemView)?.run {
            findViewById<MaterialCardView>(R.id.wallpaperFl)?.strokeWidth =
                0.dp2px()
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        Logger.d("onSelectedChanged() called with: viewHolder = $viewHolder, actionState = $actionState")
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                (viewHolder?.itemView as? PlaylistItemView)?.run {
                    // Only the drag state gives the card a 1 dp outline; other action states leave
                    // it unchanged.
                    findViewById<MaterialCardView>(R.id.wallpaperFl)?.strokeWidth =
                        1.dp2px()
                }
            }
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        // A mutable copy is needed because currentList cannot be edited; moving from 1 to 3 in
        // [A,B,C,D,E] removes B and inserts it at 3, giving [A,C,D,B,E].
        val newList = differ.currentList.toMutableList().apply {
            add(toPosition, removeAt(fromPosition))
        }
        submitList(newList)
        // Returning true reports the move as accepted.
        return true
    }

    fun submitList(newData: List<PlaylistVO>) {
        differ.submitList(newData)
    }


    override fun isSwipeAllowed() = isEditMode

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val item = PlaylistItemView(parent.context).apply {
            this.itemClickListener = this@PlaylistAdapter.itemClickListener
        }
        return PlaylistViewHolder(item)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.bind(item, position)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads the base class falls back to the full onBindViewHolder.
        if (payloads.size <= 0) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // Only the first payload is checked, and only a PlaylistVO rebinds the row; any other
        // payload leaves it as is.
        payloads.firstOrNull()
            .takeIf {
                it is PlaylistVO
            }
            ?.also {
                val item = it as PlaylistVO
                holder.bind(item, position)
            }
    }

    inner class PlaylistViewHolder(contextView: View) : RecyclerView.ViewHolder(contextView) {
        fun bind(item: PlaylistVO, position: Int) {
            (itemView as? ItemBinder<PlaylistVO>)?.bind(item, position)
        }
    }
}
