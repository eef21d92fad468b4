/*
 * Shows a list of TimePeriod entries as text rows and reports taps through a replaceable callback
 * that does nothing by default.
 */
package app.playlist.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.onClick
import com.landaren.desktopportal.R

/**
 * The list is read directly on each bind, so callers that change it must notify the adapter
 * themselves.
 */
class PlaylistAdapter(val items: MutableList<TimePeriod>) : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

    object NoOpListener : Function2<TimePeriod, Int, Unit> {
        override fun invoke(timePeriod: TimePeriod, position: Int) {

        }

    }

    /**
     * Replace this to receive taps, because the default ignores them.
     */
    var onItemClickListener: (TimePeriod, Int) -> Unit = NoOpListener

    class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val titleView: TextView = itemView.findViewById<TextView>(com.youth.banner.R.id.text)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        holder.titleView.text = items[position].text;
        holder.titleView.onClick {
            // Passes the item and position captured when this row was last bound.
            onItemClickListener(items[position], position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_playlist_item_period, parent, false);
        return PlaylistViewHolder(view = itemView);
    }
}
