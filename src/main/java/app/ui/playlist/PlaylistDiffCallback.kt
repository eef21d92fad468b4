package app.ui.playlist

import androidx.recyclerview.widget.DiffUtil
import com.landaren.desktopportal.ui.playlist.PlaylistVO

class PlaylistDiffCallback : DiffUtil.ItemCallback<PlaylistVO>() {

    /**
     * Identity is the id, so an entry whose flags change stays the same item.
     */
    override fun areItemsTheSame(oldItem: PlaylistVO, newItem: PlaylistVO): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Contents compare every field, so a changed flag rebinds the entry in place.
     */
    override fun areContentsTheSame(oldItem: PlaylistVO, newItem: PlaylistVO): Boolean {
        return oldItem == newItem
    }
}
