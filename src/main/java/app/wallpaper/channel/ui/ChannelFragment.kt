/*
 * Loads a channel's labels and wallpapers through WallpaperLabelPresenter and keeps them per
 * format in WallpaperListViewModel. onViewCreated opens the presenter for the channel key and asks
 * for labels. onGroupLabelsLoaded splits the labels by format, selects the formats present and
 * requests a list for each, and onWallpapersLoaded stores each result. Format clicks, loading
 * events and tag changes request lists again, and picking a wallpaper opens the pager with every
 * id of that format. A bottom bar tap on this channel shows the format panel while the home bottom
 * bar is hidden, and the presenter is closed with the view.
 */
package app.wallpaper.channel.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.home.viewmodel.HomeUiViewModel
import app.ui.channel.viewmodel.PopupStackViewModel
import app.ui.channel.viewmodel.WallpaperListViewModel
import app.wallpaper.detail.callback.WallpaperDetailCallbacks
import app.wallpaper.ui.bottombar.BottomBarViewModel
import app.wallpaper.ui.createViewModelFactory
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.ui.details.WallpaperPagerActivity
import wallpaper.label.data.WallpaperLabelPresenter

/**
 * 频道页：按频道加载标签和壁纸，点击底栏文字时弹出格式分页面板 [FormatTabFragment]
 */
class ChannelFragment : Fragment(R.layout.fragment_channel), WallpaperDetailCallbacks.DataCallback {

    /**
     * Needs the arguments from newInstance with a channel; requireArguments throws when none were
     * set.
     */
    private val channel by lazy { requireArguments().getSerializable(KEY_DATA) as ChannelBean }
    private val listViewModel: WallpaperListViewModel by viewModels()
    private val popupViewModel: PopupStackViewModel by viewModels()
    private val bottomBarViewModel by activityViewModels<BottomBarViewModel> { createViewModelFactory(this) }
    private val homeViewModel by activityViewModels<HomeUiViewModel> { createViewModelFactory(this) }
    private val presenter = WallpaperLabelPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registers this page for the label and wallpaper callbacks before any request is made.
        presenter.onListenerSet(this)
        presenter.onOpen(requireContext(), channel.key)
        listViewModel.selectGroup(channel.key)
        presenter.loadLabels(requireContext(), channel.key)

        bottomBarViewModel.clickedGroupState.observe(viewLifecycleOwner) {
            // Only taps on this channel's own group open the panel.
            if (it?.key == channel.key) popupViewModel.push(PANEL_FORMAT)
        }
        // The pushed id is not read, because this page has only the format panel.
        popupViewModel.pushedIds.observe(viewLifecycleOwner) {
            homeViewModel.requestHideBottomBar2()
            childFragmentManager.beginTransaction()
                .replace(R.id.channelPanelContainer, FormatTabFragment(), TAG_PANEL).commit()
        }
        popupViewModel.poppedIds.observe(viewLifecycleOwner) {
            childFragmentManager.findFragmentByTag(TAG_PANEL)?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
            homeViewModel.requestShowBottomBar2()
        }
        // 列表页下拉刷新/重试、标签切换、加载请求都重新请求该格式的列表
        listViewModel.clickedFormat.observe(viewLifecycleOwner) { loadList(it) }
        // A loading event reloads each selected format, or only AllVideoFormat when nothing is
        // selected.
        listViewModel.loading.observe(viewLifecycleOwner) { formats().forEach { loadList(it) } }
        // Each format gets its own tag observer, so a tag change reloads only that format.
        FORMATS.forEach { format ->
            listViewModel.getTagLiveData(format).observe(viewLifecycleOwner) { loadList(format) }
        }
        listViewModel.formatPair.observe(viewLifecycleOwner) { (format, wallpaperId) ->
            presenter.onSelect(wallpaperId)
            // The pager gets the ids of the whole current list for that format, so swiping follows
            // that list; a list not yet loaded gives an empty id list.
            val ids = ArrayList(listViewModel.getWallpapers(format).value.orEmpty().map { it.id })
            WallpaperPagerActivity.start(requireActivity(), wallpaperId, ids)
        }
        recordButtonLocation()
    }

    override fun onDestroyView() {
        // Closes the presenter before the view goes away, pairing with onOpen in onViewCreated.
        presenter.onClose()
        super.onDestroyView()
    }

    /**
     * Selected keys {Static, Dynamic} give [Dynamic, Static] in FORMATS order; keys not in FORMATS
     * are dropped, and an empty selection gives [AllVideoFormat].
     */
    private fun formats(): List<String> {
        val selected = listViewModel.selectedKeys.value.orEmpty()
        return if (selected.isEmpty()) listOf("AllVideoFormat") else FORMATS.filter { selected.contains(it) }
    }

    private fun loadList(format: String) {
        // A format with no tag is requested with tag "0", and the scene is always "default".
        presenter.onDetail(format, listViewModel.getTag(format) ?: "0", "default")
    }

    override fun onGroupLabelsLoaded(
        success: Boolean,
        groupKey: String?,
        labels: MutableList<WallpaperGroupLabelBean>,
        error: Throwable?
    ) {
        // Every format is given a label list, which is empty when no label has that format, so
        // earlier labels are replaced.
        FORMATS.forEach { format -> listViewModel.setGroupLabels(format, labels.filter { it.format == format }) }
        // The selection becomes the set of formats the labels carry; with no labels it is empty,
        // and formats() falls back to AllVideoFormat.
        listViewModel.setSelectedKeys(labels.map { it.format }.toSet())
        formats().forEach { loadList(it) }
    }

    override fun onWallpapersLoaded(
        wallpapers: MutableList<WallpaperBean>,
        groupKey: String?,
        format: String,
        tag: String,
        scene: String,
        noMore: Boolean
    ) {
        // WallpaperLabelPresenter 依次传入 列表、频道、格式、标签、场景、是否没有更多
        listViewModel.setWallpapers(format, wallpapers, noMore)
    }

    /**
     * 记录打开面板的按钮（底栏）的位置，供引导遮罩 CircleOverlayView 使用
     */
    private fun recordButtonLocation() {
        // The location stays 0,0 when the activity has no bottomBar view.
        val location = IntArray(2)
        requireActivity().findViewById<View>(R.id.bottomBar)?.getLocationInWindow(location)
        buttonX = location[0].toFloat()
        buttonY = location[1].toFloat()
    }

    companion object {
        const val KEY_DATA = "ViewPagerFragmentData"
        private const val TAG_PANEL = "formatPanel"
        private const val PANEL_FORMAT = 17
        private val FORMATS = listOf("Dynamic", "Static", "AllVideoFormat")
        /**
         * Kept in the companion, so the last page to record its position sets the value every
         * reader gets.
         */
        private var buttonX = 0f
        private var buttonY = 0f

        fun getButtonX(): Float = buttonX

        fun getButtonY(): Float = buttonY

        fun newInstance(channel: ChannelBean? = null): ChannelFragment {
            return ChannelFragment().apply {
                if (channel != null) arguments = Bundle().apply { putSerializable(KEY_DATA, channel) }
            }
        }
    }
}
