/*
 * Backs a ViewPager2 with one WallpaperDetailsFragment per string item. The list is replaced
 * through a diff. Item ids are the strings' hash codes, and containsItem checks the same hash, so
 * the pager can keep fragments whose item survives an update and drop the others.
 */
package app.wallpaper.details

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.log.Logger

class WallpaperGroupAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

    var items: MutableList<String> = ArrayList()

    fun updateItems(list: List<String>) {
        // The diff must run before clear, because ItemDiffCallback holds this same items list as
        // oldList. For example, going from old [a,b] to new [b,c] dispatches a removal of a and an
        // insertion of c.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items, list))
        items.clear()
        items.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        Logger.d("createFragment() called with: position = $position item = $item")
        return WallpaperDetailsFragment.newInstance(item)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.hashCode().toLong() == itemId }
    }

    class ItemDiffCallback(
        val oldList: List<String>,
        val newList: List<String>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
