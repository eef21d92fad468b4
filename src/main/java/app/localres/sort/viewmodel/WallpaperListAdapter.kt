/*
 * Adapts a mutable list of wallpaper wrappers to a RecyclerView whose rows are WallpaperItemView
 * instances. Each created view receives the selection callback, and binding passes either the list
 * item or the newest wrapper payload to the holder. updateData() computes a DiffUtil result
 * against the current contents, replaces them in place and dispatches the changes. The adapter
 * works on the list it was given, so a caller holding that list sees every replacement.
 */
package app.localres.sort.viewmodel

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.landaren.desktopportal.ui.setting.manager.list.WrapperWallpaperBean
import app.log.Logger

class WallpaperListAdapter(private val context: Context ,
    private val data : MutableList<WrapperWallpaperBean>,
    private val itemCheckSelectChangeCallback: ((WrapperWallpaperBean) -> Unit)
) : RecyclerView.Adapter<WallpaperViewHolder>() {

    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        holder.bind(data[position] , position)
    }
    override fun onBindViewHolder(
        holder: WallpaperViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        Logger.log("onBindViewHolder $position")
        // No payload means a full rebind, which super routes to the two-argument overload.
        // Otherwise only the last payload counts, and that wrapper is bound instead of
        // data[position]; a payload of any other type binds nothing.
        if (payloads.size <= 0 ) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val itemData = payloads.last() as? WrapperWallpaperBean
            itemData?.let {
                Logger.log("onBindViewHolder ${it.data.id}")
                holder.bind(it , position)
            }
        }
    }

    class WallpaperDiffCallback(
        val oldList: List<WrapperWallpaperBean>,
        val newList: List<WrapperWallpaperBean>
    ) : DiffUtil.Callback() {
        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Compares only the wrapped bean, so a change to the wrapper's select flag alone is
            // not reported as a content change.
            return oldList[oldItemPosition].data == newList[newItemPosition].data
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows are matched by bean id.
            return oldList[oldItemPosition].data.id == newList[newItemPosition].data.id
        }
    }

    fun updateData(list: List<WrapperWallpaperBean>) {
        // The diff must be computed before clearing, because the callback holds the same list
        // object that is cleared next.
        val diffCallback = WallpaperDiffCallback(data, list)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        data.clear()
        data.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    fun getData2(): List<WrapperWallpaperBean> {
        // Returns the live backing list, not a copy.
        return data
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder {
        return WallpaperViewHolder(
            WallpaperItemView(context).apply {
                itemCheckSelectChangeCallback = this@WallpaperListAdapter.itemCheckSelectChangeCallback
            }
        )
    }
}
