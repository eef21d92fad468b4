/*
 * This fragment shows wallpaper groups as ViewPager2 pages, one page per non-default group.
 * WallpaperPresenter drives it through the View2 contract, and the activity-scoped
 * ChannelViewModel supplies the selection. onViewCreated builds the adapter and sets the status
 * view's retry callback, then invokes that callback at once, which asks the presenter to load
 * local and remote data. The presenter answers through showGroups, which turns the groups into
 * ChannelBean pages and shows content. It then moves the pager back to the page of the last
 * selected channel. Selections come from the view model: a new non-default channel is stored and
 * the status view is switched back to its status state. showGroups depends on listAdapter, which
 * is lateinit and set in initViews.
 */
package app.wallpaper.group.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dynamic.pager.ChannelPagerAdapter
import app.log.Logger
import app.pagestatus.showContent
import app.pagestatus.showError
import app.pagestatus.showStatus
import app.ui.channel.viewmodel.ChannelViewModel
import app.ui.fragment.AnimatedFragment
import app.ui.transition.ViewTransition
import app.util2.EventBus
import wallpaper.contract.WallpaperContract
import wallpaper.presenter.WallpaperPresenter
import app.wallpaper.ui.createViewModelFactory
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import com.landaren.desktopportal.main.event.OnStateChangedEvent
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView

class WallpaperGroupFragment : AnimatedFragment(R.layout.fragment_normal_practice),
    WallpaperContract.View2 {


    override fun getPanelMode(): Int {
        return 17
    }

    override fun createAnimationConfig(enter: Boolean): ViewTransition {
        if (enter) {
            return ViewTransition.EnterPractice()
        }
        return ViewTransition.OutPractice()
    }

    /**
     * The presenter is created when the fragment is constructed and receives this fragment as its
     * view.
     */
    private val presenter: WallpaperPresenter = run {
        WallpaperPresenter(this)
    }
    /**
     * activityViewModels shares this ViewModel with other fragments of the same activity, so the
     * selection can be made elsewhere.
     */
    private val viewModel2 by activityViewModels<ChannelViewModel> {
        createViewModelFactory(
            this
        )
    }
    private lateinit var listAdapter:ChannelPagerAdapter

    /**
     * This is null until the view model emits a non-default channel. showGroups reads it to
     * restore the page.
     */
    private var selectedChannel: ChannelBean? = null

    override fun showTabItems(groupList: List<WallpaperGroupTabItemBean>) {
    }

    override fun showGroups(postState: Boolean,groupList: List< WallpaperGroupBean>) {
        Logger.log("showWallpaperGroup: groupList:${groupList}")
        groupList.forEach {
            Logger.log("showWallpaperGroup: groupList:${it}")
        }
        // An empty result shows the error view only when the adapter has no channels either.
        // Otherwise an empty result falls through and calls updateChannels with an empty list.
        if (groupList.isEmpty() && listAdapter.channels.isEmpty()) {
            showError(view?.findViewById<CommonPageStatusView>(R.id.groupAllViewPageStatusView))
        } else {
            // This shadows the parameter, so the index lookup below runs on the filtered list that
            // is handed to the adapter.
            val groupList = groupList.filter { !it.isDefault }.map {
                ChannelBean(
                    key = it.key,
                    isDefault = false,
                    langName = it.langName
                )
            }
            listAdapter.updateChannels(groupList)
            view?.findViewById<CommonPageStatusView>(R.id.groupAllViewPageStatusView)
                .showContent()

            //恢复选中的频道
            selectedChannel?.let { selectedChannel ->
                val index = groupList.indexOfFirst { it.key == selectedChannel.key }
                view?.findViewById<ViewPager2>(R.id.wallpaperGroupListViewPager)
                    ?.setCurrentItem(index, false)

                // postState decides whether the restored key is also broadcast as an
                // OnStateChangedEvent.
                if (postState) {
                    EventBus.post(OnStateChangedEvent(selectedChannel?.key ?: ""))
                }
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //保险 横竖屏切换后刷新页面：
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The pager jumps to the previous page and back, both without animation, to refresh
            // the current page. For example, page 3 goes to 2 and back to 3. Pages 0 and 1 both go
            // to 0 first, because the previous index is clamped at 0.
            view?.findViewById<ViewPager2>(R.id.wallpaperGroupListViewPager)
                ?.let { wallpaperGroupListViewPager ->
                //切换横竖屏后，刷新当前页
                val currentItem = wallpaperGroupListViewPager.currentItem

                val previousPageIndex = currentItem - 1
                wallpaperGroupListViewPager?.setCurrentItem(
                    if (previousPageIndex <= 0) 0 else previousPageIndex,
                    false
                )
                wallpaperGroupListViewPager?.setCurrentItem(currentItem, false)
                Logger.log("onConfigurationChanged() called rootView?.wallpaperGroupListViewPager setCurrentItem")

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
        observeSelectedGroup()
    }

    private fun initViews(view: View) {
        // Passing the view lifecycle ties the child page fragments to this fragment's view, not to
        // the fragment itself.
        listAdapter = ChannelPagerAdapter(childFragmentManager,viewLifecycleOwner.lifecycle)
        view.findViewById<ViewPager2>(R.id.wallpaperGroupListViewPager)?.apply {
            this.adapter = listAdapter
            // Five pages stay alive on each side of the current one, and the RecyclerView caches
            // five item views with prefetch turned off.
            offscreenPageLimit = 5
            val pagerChild = getChildAt(0)
            if (pagerChild is RecyclerView) {
                pagerChild.setItemViewCacheSize(5)
                pagerChild.layoutManager?.isItemPrefetchEnabled = false
            }

            // Swiping is disabled, so pages change only through setCurrentItem calls in this
            // class.
            isUserInputEnabled = false
        }
        //加载状态页
        view.findViewById<CommonPageStatusView>(R.id.groupAllViewPageStatusView)?.apply {
            // The callback loads only while the fragment has a context. The trailing
            // invokeRetryCallback starts the first load right away.
            retryOrLoadCallback = {
                Logger.log("retryOrLoadCallback() called")
                this@WallpaperGroupFragment.context?.let { context -> presenter.loadLocalAndRemoteData(context) }
            }
        }?.invokeRetryCallback()
    }

    private fun observeSelectedGroup() {
        // Observing with viewLifecycleOwner stops updates at onDestroyView. It also re-delivers
        // the current value when the view is recreated.
        viewModel2.selectedChannel.observe(viewLifecycleOwner) { channel ->
            Logger.log("getSelectGroup() called with: channel = ${channel}")

            // Default channels are ignored and leave selectedChannel unchanged.
            if (channel.isDefault) {
                return@observe
            }
            //检测是否切换tab
            if (selectedChannel == channel) {
                return@observe
            }
            // The value is stored before the status view changes, so a later showGroups can
            // restore this channel's page.
            selectedChannel = channel

            showStatus(view?.findViewById<CommonPageStatusView>(R.id.groupAllViewPageStatusView))
        }
    }

}
