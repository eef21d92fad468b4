/*
 * Supplies ViewPager2 with one fragment page per channel. submitChannels diffs the current
 * channels against a new list by key, replaces the contents of channels, then dispatches the
 * changes to this adapter. createFragment uses isDefault to choose between the two fragment
 * classes.
 */
package app.theme

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.wallpaper.channel.lumi.LumiChannelFragment
import app.wallpaper.channel.ui.ChannelFragment
import com.landaren.desktopportal.bean.ChannelBean

class ChannelPagerAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    val channels: MutableList<ChannelBean> = mutableListOf()

    //用于分页器
    fun submitChannels(list: List<ChannelBean>) {
        // calculateDiff reads both lists at once, so it must run before clear(): oldList is
        // channels itself, not a copy, and clearing first would diff against an empty list.
        val diffCallback = ChannelDiffCallback(channels, list)
        val diffResults = DiffUtil.calculateDiff(diffCallback)

        channels.clear()
        channels.addAll(list)
        // Dispatched after the list is replaced, so getItemCount and createFragment already see
        // the new channels when pages are updated.
        diffResults.dispatchUpdatesTo(this)
    }

    override fun createFragment(position: Int): Fragment {
        val channelBean = channels[position]
        // Default channels get LumiChannelFragment and all others get ChannelFragment.
        return if (channelBean.isDefault) {
            LumiChannelFragment.newInstance(channelBean)
        } else {
            ChannelFragment.newInstance(channelBean)
        }
    }

    override fun getItemCount(): Int = channels.size

    class ChannelDiffCallback(
        val oldList: List<ChannelBean>,
        val newList: List<ChannelBean>
    ) : DiffUtil.Callback() {

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size

        /**
         * Matching keys mark the same page, so a channel whose key is kept is treated as moved or
         * updated rather than removed and added.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].key == newList[newItemPosition].key
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Relies on ChannelBean equals; false marks the page as changed.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

    }

}
