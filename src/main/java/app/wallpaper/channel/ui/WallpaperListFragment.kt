/*
 * Shows a two-column grid of wallpapers for one format, with a row of label tabs above it and a
 * page-status view for loading, empty and error states. The format is read from arguments on first
 * creation and from saved state afterwards, and it keys every call into a WallpaperListViewModel
 * shared through the grandparent fragment. onViewCreated builds the views first and then observes
 * the label list, the wallpaper list and the no-more-data flag. Choosing a tab sets the tag and
 * shows loading, pull-to-refresh or retry calls clickFormat, and tapping a wallpaper clears its
 * new mark and passes its id to setPair.
 */
package app.wallpaper.channel.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.grid.spacing.GridSpacingDecoration
import app.image.glide.getCurrentName
import app.log.Logger
import app.pagestatus.showContent
import app.pagestatus.showError
import app.pagestatus.showLoading
import app.pagestatus.showStatus
import app.tab.api.TabAdapter
import app.tab.model.TabItem
import app.ui.channel.viewmodel.WallpaperListViewModel
import app.util2.dp2px
import app.util2.getApplication
import app.util2.setVisibleOrGone
import app.wallpaper.download.adapter.WallpaperListAdapter
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView
import com.landaren.dpcommlib.views.tab.top.SodaTabTopLayoutBg
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 壁纸列表的 fragment 单元
 *
 */
class WallpaperListFragment : Fragment(R.layout.fragment_normal_list) {
    private lateinit var wallpaperConfig: WallpaperConfig
    /**
     * The owner is the parent of the parent fragment, so sibling list fragments under the same
     * grandparent share one view model and its per-format data; requireParentFragment throws if
     * this fragment is not nested two levels deep.
     */
    private val viewModel by viewModels<WallpaperListViewModel>(ownerProducer = { requireParentFragment().requireParentFragment() })

    private lateinit var format: String
    private lateinit var adapter: WallpaperListAdapter
    /**
     * Each read builds a new two-span GridLayoutManager; setupViews reads it once, and a layout
     * manager can be attached to only one RecyclerView.
     */
    private val gridLayoutManager: GridLayoutManager
        get() = GridLayoutManager(context, 2)

    /**
     * Lazy so that wallpaperConfig, assigned in onCreate, is set before first use; the spacing is
     * 9 dp in pad mode and 12 dp otherwise, across 2 columns to match the layout manager.
     */
    private val decoration: GridSpacingDecoration by lazy {
        //当前是否为 pad 模式
        val isPadMode = wallpaperConfig.isWallpaperPadMode()
        GridSpacingDecoration((if (isPadMode) 9 else 12).dp2px(), 2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wallpaperConfig = ConfigManager.getWallpaperConfig(requireContext())
        //获取本地format
        format = savedInstanceState?.getString(KEY_FORMAT) ?: (arguments?.getString(KEY_FORMAT)!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_FORMAT, format)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because the wallpaper observer uses the
        // lateinit adapter that setupViews assigns.
        setupViews()
        observeViewModel()
    }

    /**
     * Tab 0 is the "all" tab added by updateLabelList, so tab n corresponds to label n-1.
     */
    private val tabSelectListener = object : TabAdapter.OnTabChangeListener<TabItem> {
        override fun onTabSelected(index: Int, prevInfo: TabItem?, nextInfo: TabItem) {
            Logger.log("onTabSelectedChange index:$index nextInfo:${nextInfo.title}")

            //刷新列表
            val list = viewModel.getGroupLabels(format).value
            // Example: with labels [A, B] the tabs are [all, A, B]; index 2 gives B's id, while
            // index 0, a missing label list or a null label id gives "0".
            val tagId = if (index == 0 || list == null) {
                "0"
            } else {
                val tab = list[index - 1]
                tab.id ?: "0"
            }
            viewModel.setTag(format, tagId)
            Logger.log("refreshList from onTabSelectedChange() called with: index = $index, prevInfo = $prevInfo, nextInfo = $nextInfo")

            //显示加载中
            val pageStatusView = view?.findViewById<CommonPageStatusView>(R.id.pageStatusView)
            showLoading(pageStatusView)
        }
    }

    /**
     * 更新标签栏的标签列表，标签不为空时在最前面加上“全部”标签
     */
    private fun updateLabelList(
        context: Context,
        groupLabelList: List<WallpaperGroupLabelBean>,
    ) {
        Logger.log("updateLabelListView() called with: groupLabelList = $groupLabelList, localFormat = $format")
        // The "all" tab is added only when at least one label exists, so an empty label list
        // produces no tabs.
        val tabItemList = arrayListOf<TabItem>()
        val wpTabInfos = groupLabelList.map {
            TabItem(
                name = it.lang_name.getCurrentName(context),
                unselectedTextColor = TAB_CONTENT_COLOR,
                selectedTextColor = TAB_DEFAULT_TAG,
                isShowRedDot = false,
                defaultBgColor = TAB_BADGE_NUMBER,
                selectedBgColor = TAB_BACKGROUND_COLOR,
                textSizeSp = TAB_TEXT_SIZE,
                radiusDp = TAB_SPACING
            )
        }
        if (wpTabInfos.isNotEmpty()) {
            var allTabItem = TabItem(
                name = getApplication().getString(R.string.tab_btn_all),
                unselectedTextColor = TAB_CONTENT_COLOR,
                selectedTextColor = TAB_DEFAULT_TAG,
                isShowRedDot = false,
                defaultBgColor = TAB_BADGE_NUMBER,
                selectedBgColor = TAB_BACKGROUND_COLOR,
                textSizeSp = TAB_TEXT_SIZE,
                radiusDp = TAB_SPACING
            )
            tabItemList.add(allTabItem)
        }
        tabItemList.addAll(wpTabInfos)

        // Tabs are cleared and rebuilt on every label emission, and page 0 is selected before the
        // tab listener is attached.
        val formatTopLayout = view?.findViewById<SodaTabTopLayoutBg>(R.id.formatTopLayout)
        formatTopLayout?.run {
            clearTabs()
            setTabs(tabItemList)
            onPageSelected(0)
            setOnTabChangeListener(tabSelectListener)
        }

    }

    private fun observeViewModel() {
        //观察 label 列表变化，然后更新label列表view
        viewModel.getGroupLabels(format).observe(viewLifecycleOwner, Observer {
            // The label row is hidden when there are no labels, which matches the empty tab list
            // built in that case.
            val rlBtnAndLabel = view?.findViewById<RelativeLayout>(R.id.rl_btn_and_label)
            //没有标签时隐藏标签栏
            if (rlBtnAndLabel != null) {
                rlBtnAndLabel.setVisibleOrGone(it.isNotEmpty())
            }

            updateLabelList(requireContext(), it)
        })


        viewModel.getWallpapers(format).observe(viewLifecycleOwner, Observer {
            // Each new wallpaper list ends the pull-to-refresh animation, and the adapter receives
            // the data before updateEmptyState reads its itemCount.
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            adapter.updateWallpapers(it)
            //更新页面的空白状态
            updateEmptyState()
        })

        //观察是否没有更多数据
        viewModel.getFlag(format).observe(viewLifecycleOwner, Observer {
            // true switches the footer to its no-more-data state; false ends load-more as
            // successful and clears the no-more-data flag.
            if (it) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMoreWithNoMoreData()
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(true)
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
            }
        })
    }

    private fun setupViews() {
        adapter = WallpaperListAdapter(
            requireContext(),
            ArrayList(),
            wallpaperConfig.isWallpaperPadMode()
        )

        adapter.itemDetailsClickCallback = wallpaperClickListener

        requireView().apply {
            findViewById<RecyclerView>(R.id.wallpaperListView).apply {
                // Without an item animator, the notifyItemChanged call from the click listener
                // rebinds the item without RecyclerView's default change animation.
                itemAnimator = null
                layoutManager = gridLayoutManager
                addItemDecoration(decoration)
                // The qualified this is needed because, inside apply on the RecyclerView, a bare
                // adapter would name the RecyclerView's own property.
                adapter = this@WallpaperListFragment.adapter
                setItemViewCacheSize(20) //设置视图缓存数量
            }
            val pageStatusView = findViewById<CommonPageStatusView>(R.id.pageStatusView)
            // The retry action on the status view and pull-to-refresh both reload through
            // clickFormat for this format.
            pageStatusView.retryOrLoadCallback = {
                viewModel.clickFormat(format)
            }
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // Load-more is switched off here, so only pull-to-refresh starts loading from this
            // screen.
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    viewModel.clickFormat(format)
                }
            })
        }


    }

    private fun updateEmptyState() {
        // Example of an empty list: with tag "5" selected showStatus is used, and with tag "0" or
        // no tag value showError is used.
        if (adapter.itemCount == 0) {
            //如果 tag 不是 全部
            val tag = viewModel.getTagLiveData(format).value ?: "0"
            if (tag != "0") {
                val pageStatusView = requireView().findViewById<CommonPageStatusView>(R.id.pageStatusView)
                showStatus(pageStatusView)
            } else {
                val pageStatusView = requireView().findViewById<CommonPageStatusView>(R.id.pageStatusView)
                showError(pageStatusView)
            }

        } else {
            // When the list has items, any load-more is finished and the status view switches to
            // content.
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            val pageStatusView = view?.findViewById<CommonPageStatusView>(R.id.pageStatusView)
            pageStatusView?.showContent()
        }
    }

    /**
     * Built lazily on first read in setupViews; it clears the item's new flag, rebinds that
     * position, and passes the wallpaper id to the view model.
     */
    private val wallpaperClickListener: (wallpaperBean: WallpaperBean, position: Int) -> Unit by lazy {
        { wallpaperBean: WallpaperBean, position: Int ->
            wallpaperBean.localIsNew = false
            adapter.notifyItemChanged(position)
            viewModel.setPair(format, wallpaperBean.id)
        }
    }

    companion object {
        const val TAB_TEXT_SIZE = 14f
        @JvmField
        val TAB_SPACING = 12.dp2px().toFloat()
        const val KEY_FORMAT = "key_format"
        const val TAB_CONTENT_COLOR = ""
        const val TAB_DEFAULT_TAG = ""
        const val TAB_BADGE_NUMBER = ""
        const val TAB_BACKGROUND_COLOR = ""
        /**
         * Puts the format into arguments under KEY_FORMAT, which onCreate requires on first
         * creation.
         */
        fun newInstance(format: String): WallpaperListFragment {
            return WallpaperListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_FORMAT, format)
                }
            }
        }
    }

}
