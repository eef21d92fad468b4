/*
 * Gives a ViewPager2 three pages and creates a new fragment for each position. The PAGE_ constants
 * are those positions and are also used by other screens to pick a page.
 */
package app.playlist.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.log.Logger

class PeriodPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val fragment: Fragment
    companion object {
        const val PAGE_PLAY = 0
        const val PAGE_CURRENT = 1
        const val PAGE_PERIOD = 2
    }

    init {
        this.fragment = fragment
    }

    override fun createFragment(position: Int): Fragment {
        Logger.d("createFragment() called with: position = " + position)
        return when (position) {
            PAGE_PLAY -> PlayPlaylistFragment()
            PAGE_CURRENT -> CurrentPlaylistFragment()
            PAGE_PERIOD -> PeriodSelectFragment()
            else -> throw IllegalStateException("not support position $position")
        }
    }

    /**
     * Must match the constants 0 to 2, since any other position throws in createFragment.
     */
    override fun getItemCount() : Int = 3

}
