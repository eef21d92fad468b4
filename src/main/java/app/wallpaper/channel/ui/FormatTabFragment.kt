/*
 * Shows a popup with dynamic and static wallpaper format tabs above a ViewPager2, and shares its
 * list and popup-stack view models with the parent fragment. Selecting a tab scrolls the pager and
 * sends that page's title to setCurrentFormat, and swiping the pager reports the page back to the
 * tab layout, which keeps the two in step. The selected keys decide which titles the pager shows
 * and whether the tabs or the title text are visible. Key and tag updates set the title text and
 * switch the root background. onViewCreated builds the views first and subscribes to the view
 * models afterwards.
 */
package app.wallpaper.channel.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.image.glide.getCurrentName
import app.log.Logger
import app.pagestatus.showContent
import app.tab.api.TabAdapter
import app.tab.model.TabItem
import app.ui.channel.viewmodel.PopupStackViewModel
import app.ui.channel.viewmodel.WallpaperListViewModel
import app.ui.fragment.AnimatedFragment
import app.ui.transition.ViewTransition
import app.util2.getApplication
import app.util2.getDrawable
import app.util2.getString
import app.util2.onClick2
import app.util2.setVisibleOrGone
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView
import com.landaren.dpcommlib.views.tab.top.SodaTabTopLayout

class FormatTabFragment : AnimatedFragment(R.layout.fragment_normal_list_popup) {
    /**
     * The parent fragment owns these view models, so this popup and its siblings share the same
     * instances.
     */
    private val listViewModel: WallpaperListViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val popupViewModel: PopupStackViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val wallpaperConfig: WallpaperConfig by lazy { ConfigManager.getWallpaperConfig(getApplication()) }
    /**
     * The adapter is created once on first use, with this fragment as host, and the same instance
     * is reused by the observers and the tab listener.
     */
    private val pagerAdapter by lazy { ScenePagerAdapter(this) }
    override fun getPanelMode(): Int {
        return 17
    }

    override fun createAnimationConfig(enter: Boolean): ViewTransition {
        return if (enter) ViewTransition.EnterPractice() else ViewTransition.OutPractice()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeViewModels()
    }

    private val tabListener: TabAdapter.OnTabChangeListener<TabItem> =
        object : TabAdapter.OnTabChangeListener<TabItem> {
            // The title comes from pagerAdapter.titles at the tab's own position, so titles needs
            // an entry for every tab index. A tab at position 0 leaves the root background as it
            // is, while any other position switches it to the blurred drawable.
            override fun onTabSelected(position: Int, lastInfo: TabItem?, nextInfo: TabItem) {
                // The safe call does nothing when the view is already gone.
                view?.findViewById<ViewPager2>(R.id.dynamicViewPager)?.setCurrentItem(
                    position, true
                )
                val tile = pagerAdapter.titles[position]
                if (position != 0) {
                    requireView().findViewById<LinearLayout>(R.id.normalListRoot).background =
                        getDrawable(context, R.drawable.icon_blur_default_bg)
                }
                Logger.log("mOnTabChangeListener index: ${position}")
                listViewModel.setCurrentFormat(tile)
            }
        }

    /**
     * The callback is lazy, so the same instance is registered once with the pager.
     */
    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { // 当切换到某一页时
                // 通知主tab 标签变化
                view?.findViewById<SodaTabTopLayout>(R.id.formatTopLayout)
                    ?.onPageSelected(position)
                Logger.log("pageChangeCallback:${position}")
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupViews() {
        // Retry on the status view restarts loading through the shared list view model.
        requireView().findViewById<CommonPageStatusView>(R.id.pageStatusView).retryOrLoadCallback = {
            listViewModel.startLoading()
        }

        // tabs
        initTabs()
        requireView().findViewById<ViewPager2>(R.id.dynamicViewPager).run {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagerAdapter
            isUserInputEnabled = true
            // Together with setCurrentItem in tabListener, this callback links the pager and the
            // tab layout in both directions.
            registerOnPageChangeCallback(pageChangeCallback)
        }

        val imgClose: ImageView = requireView().findViewById(R.id.imgClose)
        // Closing pops the popup stack and resets the root background to transparent, which undoes
        // the blurred background set by the tab and tag handlers.
        imgClose.onClick2 {
            popupViewModel.pop()
            requireView().findViewById<LinearLayout>(R.id.normalListRoot).background =
                getDrawable(context, R.color.transparent)
        }
        val rootView: LinearLayout = requireView().findViewById(R.id.normalListRoot)
        rootView.onClick2 {
            Logger.log("normalListRoot click")
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so the callbacks stop when the view is
     * destroyed.
     */
    private fun observeViewModels() {
        // 观察选中状态变化，根据选中数量更新UI
        listViewModel.selectedKeys.observe(viewLifecycleOwner) { selected ->
            // 当选中状态发生变化的时候,重置状态
            if (requireView().findViewById<CommonPageStatusView>(R.id.pageStatusView)?.isAttachedToWindow == true) {
                requireView().findViewById<CommonPageStatusView>(R.id.pageStatusView)
                    ?.showContent()
            }
            // 更新多选模式UI
            requireView().findViewById<TextView>(R.id.tvTitle)
                ?.apply { this.setVisibleOrGone(selected.isEmpty()) }
            // The tabs appear only when more than one key is selected.
            requireView().findViewById<SodaTabTopLayout>(R.id.formatTopLayout)?.apply {
                this.setVisibleOrGone(selected.count() > 1)
            }
            // Traced cases: {Dynamic, Static} gives [Dynamic, Static], {Static} gives [Static],
            // and an empty set gives [AllVideoFormat]. A non-empty set holding neither key gives
            // an empty list.
            val filterTabs = mutableListOf<String>()
            if (selected.contains("Dynamic")) filterTabs.add("Dynamic")
            if (selected.contains("Static")) filterTabs.add("Static")
            if (selected.isEmpty()) filterTabs.add("AllVideoFormat")
            pagerAdapter.setTitles(filterTabs)
        }

        // The title text comes from the first group in localAllGroupData whose key matches. If no
        // group matches, data is null and the title text is set to null.
        listViewModel.keyLiveData.observe(viewLifecycleOwner) { key ->
            val data = wallpaperConfig.localAllGroupData.firstOrNull { it.key == key }
            requireView().findViewById<TextView>(R.id.tvTitle)?.apply {
                text = data?.langName?.getCurrentName(requireContext())
            }
        }
        // Any tag value other than AllVideoFormat switches the root to the blurred background, and
        // AllVideoFormat leaves the background unchanged.
        listViewModel.getTagLiveData("Dynamic").observe(viewLifecycleOwner) {
            Logger.log("FORMAT_DYNAMIC tag: ${it}")
            if (it != "AllVideoFormat") {
                requireView().findViewById<LinearLayout>(R.id.normalListRoot).background =
                    getDrawable(context, R.drawable.icon_blur_default_bg)
            }
        }
        // This uses the same rule as the Dynamic tag observer, applied to the Static tag.
        listViewModel.getTagLiveData("Static").observe(viewLifecycleOwner) {
            Logger.log("FORMAT_STATIC tag: ${it}")
            if(it != "AllVideoFormat") {
                requireView().findViewById<LinearLayout>(R.id.normalListRoot).background =
                    getDrawable(context, R.drawable.icon_blur_default_bg)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The tabs are added in the order dynamic, then static, and tab positions are used directly as
     * pager positions and title indexes.
     */
    private fun initTabs() {
        val tabs = mutableListOf<TabItem>()
        tabs.add(
            TabItem(
                name = getString(R.string.btn_dynamic_wallpaper),
                unselectedTextColor = "#424F6B",
                selectedTextColor = "#4EB1B3",
                defaultBgColor = "#00000000",
                selectedBgColor = "#4EB1B3",
                textSizeSp = 16f,
                isTextBold = true
            )
        )
        tabs.add(
            TabItem(
                name = getString(R.string.btn_static_wallpaper),
                unselectedTextColor = "#424F6B",
                selectedTextColor = "#4EB1B3",
                defaultBgColor = "#00000000",
                selectedBgColor = "#4EB1B3",
                textSizeSp = 16f,
                isTextBold = true
            )
        )

        // The tab layout receives its tabs first, then an initial selection at position 0, and the
        // change listener is attached last.
        requireView().findViewById<SodaTabTopLayout>(R.id.formatTopLayout).setTabs(tabs)
        requireView().findViewById<SodaTabTopLayout>(R.id.formatTopLayout).onPageSelected(0)
        requireView().findViewById<SodaTabTopLayout>(R.id.formatTopLayout).setOnTabChangeListener(tabListener)
    }
}
