/*
 * Shows one WallpaperListFragment per string in a ViewPager2, and each page's id is derived from
 * the string's hashCode. updateItems diffs the current list against the new one with
 * FormatDiffCallback, replaces the contents in place, and then dispatches the changes so that
 * existing fragments are kept, moved or removed.
 */
package app.wallpaper.channel.ui

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.log.Logger

class FormatPagerAdapter(
    fragment: Fragment
) : FragmentStateAdapter(fragment) {

    var items = mutableListOf<String>()

    fun updateItems(newItems: List<String>) {
        // The callback holds a reference to the same mutable items list, so the diff has to be
        // computed before the list is cleared below.
        val diffResult = DiffUtil.calculateDiff(
            FormatDiffCallback(items, newItems)
        )
        items.clear()
        items.addAll(newItems)
        // This runs after the list is refilled, so any position lookups the dispatch triggers see
        // the new items.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    /**
     * This uses the same hashCode rule as getItemId, so FragmentStateAdapter can tell whether a
     * saved fragment's id still matches a current item.
     */
    override fun containsItem(itemId: Long): Boolean {
        return items.any { it.hashCode().toLong() == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        Logger.log("createFragment() called with: position = $position item = $item")
        return WallpaperListFragment.newInstance(item)
    }

    class FormatDiffCallback(
        val oldList: List<String>,
        val newList: List<String>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Plain string equality serves for both identity and contents, so a string present in both
         * lists counts as unchanged and keeps its fragment.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
