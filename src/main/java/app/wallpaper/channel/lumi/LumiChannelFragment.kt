/*
 * Hosts a lumi channel page and opens its panels in a child container. A tap on this channel's
 * bottom bar group pushes a panel number onto the popup stack. The pushed observer maps that
 * number to a panel fragment, hides the home bottom bar and replaces any panel already shown. The
 * popped observer removes the panel and shows the bar again. The room download layout follows the
 * scene view model's lumi scene mode, and the RoomFakeFragment callback selects the picked
 * wallpaper and refreshes its status.
 */
package app.wallpaper.channel.lumi

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.home.viewmodel.HomeUiViewModel
import app.home.viewmodel.WallpaperPreviewViewModel
import app.list.color.WallpaperColorViewModel
import app.image.glide.selectThisWallpaper
import app.list.LumiColorFragment
import app.list.LumiListFragment
import app.lumi.mp4.list.LumiMp4ListFragment
import app.scene.room.RoomSceneFragment
import app.ui.channel.viewmodel.PopupStackViewModel
import app.ui.lumiscene.LumiSceneViewModel
import app.util2.setVisibleOrGone
import app.wallpaper.preview.settings.WallpaperSettingViewModel
import app.wallpaper.ui.bottombar.BottomBarViewModel
import app.wallpaper.ui.createViewModelFactory
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.ui.room.RoomFakeFragment

/**
 * Lumi 默认频道页：房间场景的下载按钮，点击底栏文字时弹出 Lumi 列表面板；
 * 子面板（颜色、列表、mp4 列表、场景）按 [PopupStackViewModel] 压入的面板号显示
 */
class LumiChannelFragment : Fragment(R.layout.fragment_lumi_channel) {

    /**
     * Read on first use, so it needs the arguments set by newInstance; requireArguments throws
     * when none were set.
     */
    private val channel by lazy { requireArguments().getSerializable(KEY_DATA) as ChannelBean }
    private val factory by lazy { createViewModelFactory(this) }
    private val popupViewModel: PopupStackViewModel by viewModels()
    private val sceneViewModel: LumiSceneViewModel by viewModels()
    // 面板以本页为 owner 取这两个 ViewModel 时用的是面板自己的默认工厂，所以由本页先用带参数的工厂建好
    private val previewViewModel: WallpaperPreviewViewModel by viewModels()
    private val colorViewModel: WallpaperColorViewModel by viewModels()
    /**
     * Scoped to the activity, so bottom bar clicks meant for other pages arrive here too; the key
     * check in onViewCreated filters them out.
     */
    private val bottomBarViewModel by activityViewModels<BottomBarViewModel> { createViewModelFactory(this) }
    private val homeViewModel by activityViewModels<HomeUiViewModel> { createViewModelFactory(this) }
    private val settingViewModel by activityViewModels<WallpaperSettingViewModel> { createViewModelFactory(this) }
    private val roomFake = RoomFakeFragment { wallpaper ->
        wallpaper.selectThisWallpaper(requireContext())
        showCurrentStatus()
    }

    // 子面板以本页为 owner 取 ViewModel，需要带参数的工厂
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = factory

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only reading the delegates creates these view models, and nothing else in this page
        // reads them.
        previewViewModel; colorViewModel
        roomFake.bindView(this)
        sceneViewModel.lumiSceneMode.observe(viewLifecycleOwner) {
            // A null mode counts as false, so the layout stays gone until the mode is known to be
            // true.
            view.findViewById<View>(R.id.roomDownloadLayout).setVisibleOrGone(it == true)
        }
        bottomBarViewModel.clickedGroupState.observe(viewLifecycleOwner) {
            // Clicks on other channels' groups are ignored.
            if (it?.key != channel.key) return@observe
            // Colour mode opens the list panel, otherwise the mp4 list opens; a null colour mode
            // counts as off.
            popupViewModel.push(if (settingViewModel.lumiColorModeLive.value == true) PANEL_LIST else PANEL_MP4)
        }
        popupViewModel.pushedIds.observe(viewLifecycleOwner) { id ->
            val panel = when (id) {
                // Any id other than 1, 2 or 3 falls through to the room scene panel.
                PANEL_COLOR -> LumiColorFragment.newInstance()
                PANEL_LIST -> LumiListFragment.newInstance()
                PANEL_MP4 -> LumiMp4ListFragment.create()
                else -> RoomSceneFragment.newInstance()
            }
            homeViewModel.requestHideBottomBar2()
            // Every panel is put under one tag, so at most one sits in the container and the pop
            // observer can find it.
            childFragmentManager.beginTransaction().replace(R.id.lumiPanelContainer, panel, TAG_PANEL).commit()
        }
        popupViewModel.poppedIds.observe(viewLifecycleOwner) {
            // When no panel carries the tag, the pop only shows the bottom bar again.
            childFragmentManager.findFragmentByTag(TAG_PANEL)?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
            homeViewModel.requestShowBottomBar2()
        }
    }

    private fun showCurrentStatus() {
        roomFake.showCurrentStatus()
    }

    companion object {
        /**
         * The same key string as in ChannelFragment, so both pages read their channel from the
         * same argument name.
         */
        const val KEY_DATA = "ViewPagerFragmentData"
        private const val TAG_PANEL = "lumiPanel"
        // 面板号即各面板的 getPanelMode()
        private const val PANEL_COLOR = 1
        private const val PANEL_LIST = 2
        private const val PANEL_MP4 = 3

        fun newInstance(channel: ChannelBean): LumiChannelFragment {
            return LumiChannelFragment().apply {
                arguments = Bundle().apply { putSerializable(KEY_DATA, channel) }
            }
        }
    }
}
