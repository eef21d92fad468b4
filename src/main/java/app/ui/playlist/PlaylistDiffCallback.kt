package app.ui.playlist

import androidx.recyclerview.widget.DiffUtil
import com.landaren.desktopportal.ui.playlist.PlaylistVO

class PlaylistDiffCallback : DiffUtil.ItemCallback<PlaylistVO>() {

    /**
     * Identity is full equality, so changing any field counts as a different item.
     */
    override fun areItemsTheSame(oldItem: PlaylistVO, newItem: PlaylistVO): Boolean {
        return oldItem == newItem
    }

    /**
     * Contents compare ids, so items that are equal overall are always treated as unchanged.
     */
    override fun areContentsTheSame(oldItem: PlaylistVO, newItem: PlaylistVO): Boolean {
        return oldItem.id == newItem.id
    }
}
