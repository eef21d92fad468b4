/*
 * Shows items in a vertical RecyclerView inside a dialog. Rows are inflated from layoutId and
 * filled by onBind, and a row tap passes its item and position to onItemClick. The RecyclerView
 * and adapter are lazy and capture layoutId, onBind and onItemClick when onCreate first touches
 * recyclerView. Those properties, like the margins, must therefore be set before the dialog is
 * created.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.dp2px
import androidx.appcompat.app.AppCompatActivity

class SelectListView<T>(activity: AppCompatActivity, val items: List<T>) : CommonDialog(activity) {
    @LayoutRes
    var layoutId: Int = 0

    // Margins are given in dp and stored in px
    var topMargin : Int = 0
        set(value) {
            // Converted on each assignment, so reading the property back yields pixels, not the dp
            // value written.
            field = value.dp2px()
        }
    var bottomMargin2 : Int = 0
        set(value) {
            field = value.dp2px()
        }

    private val recyclerView by lazy {
        RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@SelectListView.adapter
        }
    }

    var onBind: (View, T, Int) -> Unit = { _, _, _ -> }
    var onItemClick: (T, Int) -> Unit = { _, _ -> }

    val adapter by lazy {
        ItemAdapter(activity, layoutId, items, onBind, onItemClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = topMargin
        params.bottomMargin = bottomMargin2
        setContentView(recyclerView,  params)
    }


    class ItemAdapter<T>(
        val activity: AppCompatActivity,
        @LayoutRes val layoutId: Int,
        val items: List<T>, /* Original list */
        val onBind: (View, T, Int) -> Unit,
        val onItemClick: (T, Int) -> Unit,
    ) : RecyclerView.Adapter<ItemHolder<T>>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<T> {
            val view = activity.layoutInflater.inflate(layoutId, parent, false)
            return ItemHolder(view, onBind, onItemClick)
        }

        /**
         * Reads items on each call; nothing here notifies the adapter of changes to the list.
         */
        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ItemHolder<T>, position: Int) {
            holder.bind(items[position], position)
        }
    }


    class ItemHolder<T>(
        view: View,
        val onBind: (View, T, Int) -> Unit,
        val onItemClick: (T, Int) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Null until the first bind; the click listener reads it so a tap reports the item
         * currently shown.
         */
        var item: T? = null

        init {
            view.setOnClickListener {
                // layoutPosition is read at click time rather than stored from bind.
                onItemClick(item!!, layoutPosition)
            }
        }


        fun bind(item: T, position: Int) {
            this.item = item
            onBind(itemView, item, position)
        }
    }
}
