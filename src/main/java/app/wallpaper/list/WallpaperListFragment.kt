/*
 * Shows one channel's wallpapers in a two-column grid, filtered by the channel's format and an
 * optional label chosen from a tab strip. Once the view exists, the fragment reads its channel key
 * and format from its arguments and asks WallpaperLabelPresenter for the channel's labels. The
 * presenter answers through showWallpaperLabelList and onWallpapersLoaded. Label results rebuild
 * labelMap and the tabs, and on a refresh they request all wallpapers, with label "0". Wallpaper
 * results fill the adapter and switch the page status view. The retry callback, the tab listener
 * and the empty-state logic all read the shared labelId and format.
 */
package app.wallpaper.list

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.log.Logger
import app.util2.APPLICATION
import app.util2.EventBus as RxBus
import app.util2.dp2px
import app.util2.setVisibleOrGone
import app.tab.api.TabAdapter
import app.tab.model.TabItem
import app.image.glide.getCurrentName
import app.wallpaper.detail.BaseWallpaperFragment
import app.wallpaper.detail.callback.WallpaperDetailCallbacks.DataCallback
import app.wallpaper.download.adapter.WallpaperListAdapter
import wallpaper.label.data.WallpaperLabelPresenter
import app.grid.spacing.GridSpacingDecoration
import app.pagestatus.showContent
import app.pagestatus.showError
import app.pagestatus.showLoading
import app.pagestatus.showStatus
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.DynamicBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperBeanReviewedEvent
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.main.event.OnStateChangedEvent
import com.landaren.desktopportal.ui.details.WallpaperPagerActivity
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView
import com.landaren.dpcommlib.views.tab.top.SodaTabTopLayoutBg
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 壁纸列表页：按格式和标签展示某个频道的壁纸
 */
class WallpaperListFragment : BaseWallpaperFragment(), DataCallback {

    /**
     * Inflated once and reused by onCreateView, so when the view is recreated the same hierarchy
     * comes back and initUI runs on it again.
     */
    private var rootView: View? = null
    var channelKey: String? = null
    private lateinit var wallpaperConfig: WallpaperConfig

    companion object {

        fun newInstance() = WallpaperListFragment()

        /**
         * Bundle key under which loadArguments expects a DynamicBean; a missing or differently
         * typed value makes its cast throw.
         */
        const val KEY_FRAGMENT_DATA = "key_wlfragment_data"
    }

    /**
     * Created with the fragment, given this fragment as listener in onCreate and closed in
     * onDestroy, so it lives longer than any single view.
     */
    val presenter:WallpaperLabelPresenter = WallpaperLabelPresenter()


    private var layoutManager: GridLayoutManager? = null

    /**
     * 壁纸列表的适配器
     */
    var adapter: WallpaperListAdapter? = null

    /**
     * 显示什么标签的壁纸
     */
    var labelId = "0"

    /**
     * 缓存的标签分组
     */
    private var labelGroupList: List<WallpaperGroupLabelBean> = emptyList()

    /**
     * key为格式，内部是包含的不同标签，用于生成顶部的标签筛选内容
     */
    private var labelMap: HashMap<String, MutableList<WallpaperGroupLabelBean>> = HashMap()

    /**
     * 当前壁纸格式
     */
    private var format = "Dynamic"

    /**
     * On a click it clears the item's new flag and redraws that row, then reports the selection to
     * the presenter. It then opens the pager with the clicked id and the ids of every wallpaper
     * now in the adapter, in adapter order, so paging follows the grid.
     */
    private val itemClickListener: (WallpaperBean, Int) -> Unit by lazy {
        { wallpaper: WallpaperBean, i: Int ->
            wallpaper.setLocalIsNew(false)
            adapter?.notifyItemChanged(i)
            presenter.onSelect(wallpaper.id)
            val idList: MutableList<String> = mutableListOf()
            adapter?.wallpapers?.forEach {
                idList.add(it.id)
            }
            activity?.let {
                WallpaperPagerActivity.start(it, wallpaper.id, idList)
            }
        }
    }

    /**
     * Reads the channel key and format, where the argument's format replaces the default
     * "Dynamic", then starts the label request. Nothing loads if channelKey stays null or the
     * fragment has no context.
     */
    private fun loadArguments() {
        arguments?.let {
            val key = it.getSerializable(KEY_FRAGMENT_DATA) as DynamicBean
            channelKey = key.channelKey
            format = key.format
        }
        // 数据加载
        channelKey?.let {
            //根据频道加载标签数据
            context?.let {  context ->
                presenter.loadLabels(context, it)
            }
        }
    }

   /**
    * Both subscriptions are tied to the view lifecycle owner so they end with the view, which
    * means this must run after the view exists.
    */
   private fun initObservable(){
        RxBus.toObservable(OnStateChangedEvent::class.java).subscribe {
            val group = it.groupKey
            Logger.debug("OnStateChangedEvent() called with group = $group, this group= ${channelKey},format = $format")
            // Only events for this channel retry, through the same callback initUI installs on the
            // page status view.
            if (group == channelKey) {
                val pageStatusView = view?.findViewById<CommonPageStatusView>(R.id.pageStatusView)
                pageStatusView?.invokeRetryCallback()
            }
        }.disposeOnDestroy2(viewLifecycleOwner)

        Logger.info("initObservable: context is $context")
        //壁纸被查看后通知presenter更新
        RxBus.toObservable(WallpaperBeanReviewedEvent::class.java).subscribe {
            // Events without a wallpaper id are ignored.
            val wallpaperId = it?.wallpaperId ?: return@subscribe
            presenter.onSelect(wallpaperId)
        }.disposeOnDestroy2(viewLifecycleOwner)
    }

    /**
     * Lazy, so it is created once per fragment: 9dp gaps in pad mode, 12dp otherwise, across 2
     * columns.
     */
    private val spacingDecoration by lazy {
        val space: Int = (if (wallpaperConfig.isWallpaperPadMode) 9 else 12).dp2px
        GridSpacingDecoration(space, 2)
    }

    //壁纸列表初始化
    private fun initUI() {
        val rootView = view
        if (rootView == null) {
            return
        }
        layoutManager = GridLayoutManager(context, 2)
        adapter = WallpaperListAdapter(rootView.context, ArrayList(), wallpaperConfig.isWallpaperPadMode).apply {

            rootView.findViewById<RecyclerView>(R.id.wallpaperListView).setItemAnimator(null)
            setProcessWallpaperClickCallback(createProcessWallpaperClickCallback())
            setItemDetailsClickCallback(itemClickListener)
        }
        rootView.findViewById<RecyclerView>(R.id.wallpaperListView)?.let {
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.setItemAnimator(null)
        }
        // Removing before adding keeps a single decoration when initUI runs again on the reused
        // rootView; otherwise the spacing would add up with each view recreation.
        rootView.findViewById<RecyclerView>(R.id.wallpaperListView).removeItemDecoration(spacingDecoration)
        rootView.findViewById<RecyclerView>(R.id.wallpaperListView).addItemDecoration(spacingDecoration)
        rootView.findViewById<RecyclerView>(R.id.wallpaperListView).setItemViewCacheSize(20)

        // Retry and load pick the request from what is cached: with no label groups yet it calls
        // onDismiss, otherwise it reloads the current format and labelId.
        requireView().findViewById<CommonPageStatusView>(R.id.pageStatusView).retryOrLoadCallback = {
            Logger.d("initUI: refreshList called with group $channelKey,format = $format, label = $labelId, labelGroupList.isNullOrEmpty() = ${labelGroupList.isNullOrEmpty()}")
            if (labelGroupList.isNullOrEmpty()) {
                presenter.onDismiss()
            } else {
                presenter.onDetail(format, labelId, "default")
            }
        }

        //监听标签切换
        requireView().findViewById<SodaTabTopLayoutBg>(R.id.formatTopLayout).setOnTabChangeListener(tabSelectListener)

        // Load-more is turned off, so pulling down to refresh is the only gesture, and it asks the
        // presenter to retry.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                presenter.onRetry()
            }
        })
    }


    /**
     * An empty grid under a specific label shows the status view, while an empty list for all
     * labels ("0") shows the error view; any items show the content.
     */
    private fun refreshEmptyState() {
        if (adapter?.itemCount == 0) {
            if (labelId != "0") {
                showStatus(view?.findViewById<CommonPageStatusView>(R.id.pageStatusView))
            } else {
                showError(view?.findViewById<CommonPageStatusView>(R.id.pageStatusView))
            }

        } else {
            rootView?.let { rootLayout ->
                rootLayout.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            showContent(view?.findViewById<CommonPageStatusView>(R.id.pageStatusView))
        }
    }

    /**
     * The refresh flag decides which SmartRefreshLayout animation to end, and for a non-refresh
     * result the no-more-data flag is cleared. The adapter then takes the list and the page state
     * follows its item count.
     */
    override fun onWallpapersLoaded(wallpapers:List<WallpaperBean>, groupKey:String?, format:String, tag:String, scene:String, refresh:Boolean,) {
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refresh) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(true)
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(false)
        }
        adapter?.updateWallpapers(wallpapers)
        refreshEmptyState()
    }

    /**
     * Groups labels by format and skips "AllVideoFormat". For example, labels A(Dynamic),
     * B(Static) and C(Dynamic) give Dynamic -> [A, C] and Static -> [B]. Only the list for the
     * current format feeds the tabs.
     */
    override fun showWallpaperLabelList(refresh: Boolean, groupKey: String?, listGroupLabelBean: List<WallpaperGroupLabelBean>, throwable: Throwable?) {
        Logger.debug("showWallpaperLabelList() called with: groupKey = $groupKey, listGroupLabelBean = $listGroupLabelBean, throwable = $throwable")
        labelMap = HashMap<String, MutableList<WallpaperGroupLabelBean>>()
        //过滤掉format类型为AllVideoFormat的labels
        listGroupLabelBean.filter {
            it.format != "AllVideoFormat"
        }.forEach {
            var listInMap = labelMap[it.format]
            if (listInMap == null) {
                listInMap = mutableListOf()
                labelMap[it.format] = listInMap
            }
            listInMap.add(it)
        }
        // The unfiltered list is kept; the retry callback only checks whether it is empty.
        labelGroupList = listGroupLabelBean

        //展示含有标签部分的容器
        var ll_btn_and_label = view?.findViewById<RelativeLayout>(R.id.rl_btn_and_label)
        ll_btn_and_label?.let {
            //没有则不显示
            val hasLabel = !labelMap[format].isNullOrEmpty()
            setVisibleOrGone(ll_btn_and_label, hasLabel)
        }

        updateLabelListInner(labelMap[format])

        //更新为全部标签
        labelId = "0"
        // labelId was just reset to all because the tabs went back to the first one; a refresh
        // then reloads every wallpaper for the format.
        if (refresh) {
            presenter.onDetail(format, "0", "default")
        }
    }

    /**
     * Maps a tab index to labelId. Tab 0 is "All" and tab i is label i-1, so labels [A, B] give
     * tabs [All, A, B] and index 2 selects B. An index beyond the list leaves labelId unchanged.
     */
    private val tabSelectListener = object : TabAdapter.OnTabChangeListener<TabItem> {
        override fun onTabSelectedChange(index: Int, prevInfo: TabItem?, nextInfo: TabItem) {

            Logger.debug("onTabSelectedChange index:$index nextInfo:${nextInfo.title}")
            if (index == 0) {
                labelId = "0"
            } else {
                val list: MutableList<WallpaperGroupLabelBean>? = labelMap[format]
                if (list != null && list.size > index - 1) {
                    labelId = list[index - 1].id
                }
            }
            Logger.debug("onTabSelectedChange labelId:$labelId")
            Logger.debug("refreshList from onTabSelectedChange() called with: index = $index, prevInfo = $prevInfo, nextInfo = $nextInfo")
            // Only the loading state is shown here; this listener makes no presenter request
            // itself.
            rootView?.let { rootLayout ->
                rootLayout.findViewById<CommonPageStatusView>(R.id.pageStatusView)?.showLoading()
            }
        }

    }

    /**
     * Builds one tab per label, using its localised name, the shared colours and a 12dp corner
     * radius.
     */
    private fun updateLabelListInner(groupLabelList: List<WallpaperGroupLabelBean>?) {
        val radius: Float = 12.dp2px.toFloat()
        Logger.debug("updateLabelListInner() called with: groupLabelList = $groupLabelList, localFormat = $format")
        val tabItems: MutableList<TabItem> = ArrayList()
        groupLabelList?.forEach {
            val labelName = getCurrentName(it.lang_name, APPLICATION)
            tabItems.add(TabItem(labelName, "#424F6B", "#ffffffff", false, "#7affffff", "#4EB1B3", 14F, radius))
        }
        //有标签时在最前面加上"全部"选项
        if (tabItems.size > 0) {
            // The "All" tab is added in front only when labels exist, and this is what makes the
            // index-1 offset in tabSelectListener hold.
            tabItems.add(0, TabItem(APPLICATION.getString(R.string.tab_btn_all), "#424F6B", "#ffffffff", false, "#7affffff", "#4EB1B3", 14F, radius))
        }

        val tabView = view?.findViewById<SodaTabTopLayoutBg>(R.id.formatTopLayout)
        // The old tabs are cleared before the new ones are set, tab 0 is selected and the listener
        // is set again.
        tabView?.let {
            it.clearTabs()
            it.setTabs(tabItems)
            it.onPageSelected(0)
            it.setOnTabChangeListener(tabSelectListener)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.debug("wlf onAttach:")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The config must be read here, before the view is built, because initUI and
        // spacingDecoration read its pad mode.
        wallpaperConfig = ConfigManager.getWallpaperConfig(requireContext())
        presenter.onListenerSet(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the kept rootView instead of inflating again.
        rootView ?: run {
            rootView = inflater.inflate(R.layout.fragment_wallpaper_list, container, false)
        }
        return rootView
    }

    /**
     * The presenter is closed only when the fragment itself is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onClose()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        Logger.debug("wlf onDetach:")
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("wlf onPause:")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("wlf onResume:")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read first so that channelKey and format are set before the UI
        // callbacks and the event filter read them.
        loadArguments()
        initUI()
        initObservable()
    }

}
