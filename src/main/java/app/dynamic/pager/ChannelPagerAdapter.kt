/*
 * Feeds a ViewPager2 with one wallpaper channel fragment per ChannelBean, in the order of
 * channels. updateChannels diffs the old and new lists by key and langName, replaces the list,
 * then dispatches the moves, inserts and removals to the adapter. getItemId and containsItem both
 * derive ids from the key's hashCode, so FragmentStateAdapter can match kept fragments to
 * channels. createFragment puts the channel into the fragment arguments and records the fragment
 * by position.
 */
package app.dynamic.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.wallpaper.channel.ui.ChannelFragment as WallpaperChannelFragment
import com.landaren.desktopportal.bean.ChannelBean

class ChannelPagerAdapter(
    val fragmentManager: FragmentManager,
    val lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val channels = mutableListOf<ChannelBean>()
    val fragments = mutableMapOf<Int, Fragment>()

    fun updateChannels(newChannels: List<ChannelBean>) {
        // The callback's oldList is the same channels object, so the diff must be computed before
        // channels is cleared; clearing first would make every new item look like an insert.
        val diffCallback = ChannelDiffCallback(channels, newChannels)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        channels.clear()
        channels.addAll(newChannels)
        diffResult.dispatchUpdatesTo(this)
    }

    // 以频道 key 的 hashCode 作为条目 id
    override fun containsItem(itemId: Long): Boolean = channels.any { it.key.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment {
        val channel = channels[position]
        val fragment = WallpaperChannelFragment.newInstance()
        val bundle = Bundle()
        bundle.putSerializable("ViewPagerFragmentData", channel)
        fragment.arguments = bundle
        fragments[position] = fragment
        return fragment
    }

    override fun getItemCount(): Int = channels.size

    /**
     * Must follow the same key-hashCode rule as containsItem, or kept fragments would not be
     * recognized and would be recreated.
     */
    override fun getItemId(position: Int): Long {
        return channels[position].key.hashCode().toLong()
    }

    inner class ChannelDiffCallback(
        private val oldList: List<ChannelBean>,
        private val newList: List<ChannelBean>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].key == newList[newItemPosition].key
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].langName == newList[newItemPosition].langName
        }
    }
}
