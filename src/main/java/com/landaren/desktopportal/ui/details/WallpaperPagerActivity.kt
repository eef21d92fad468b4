/*
 * Shows a vertical pager of wallpapers, starting at the one the caller picked, and rebuilds that
 * position after a restore or a screen rotation. `start` passes the clicked id and the full id
 * list as extras. `onCreate` sets up the pager and then `initData`, which loads the ids into the
 * adapter, jumps to the clicked item once and may show the guide popups. `pageChangeCallback`
 * tracks `currentPosition`, which the load-more listener, `onConfigurationChanged` and
 * `onSaveInstanceState` all read. Saved state reuses the extra keys, so a recreated activity reads
 * it back in the same way as the original intent.
 */
package com.landaren.desktopportal.ui.details

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.showToast
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.StatusBarUtil
import hover.guide.BasePopupWindow
import hover.guide.HoverGuideHelper
import app.render.ExecutorRegistry
import app.wallpaper.ui.createViewModelFactory
import app.wallpaper.details.WallpaperGroupAdapter
import app.wallpaper.detail.guide.TipsGuideStep
import app.wallpaper.guide.volume.VolumeGuideStep
import app.wallpaper.detail.viewmodel.VisibilityViewModel
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceConfig
import com.landaren.videowallpaper.data.PlayType
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class WallpaperPagerActivity : BaseActivity() {

    /**
     * The getter builds a new builder on every access, so callers must keep one reference for the
     * listener, the steps and the start call.
     */
    private val guideController: HoverGuideHelper.Builder
        get() = HoverGuideHelper.newBuilder(rootLayout).setAnimated()

    private val viewModel: VisibilityViewModel by viewModels { createViewModelFactory(this) }

    private var adapter: WallpaperGroupAdapter? = null

    /**
     * Set to false after the first `initData`, so the jump to the clicked item and the guide
     * happen only once per instance.
     */
    private var firstLoad = true

    /**
     * Updated only by `onPageSelected`, and read when checking for the last page, when rotating
     * and when saving state.
     */
    private var currentPosition = 0

    /**
     * Looks the view up on every access, so it is only usable after `setContentView`.
     */
    private val rootLayout: ViewGroup get() = findViewById<ConstraintLayout>(R.id.wallpaperDetailsRootLayout)

    /**
     * visible 为 true 时禁止滑动切换
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs before each touch is dispatched, so a change to `visible` takes effect on the next
        // touch; a null value counts as false and keeps swiping on.
        findViewById<ViewPager2>(R.id.wallpaperPager)
            .isUserInputEnabled = !(viewModel.visible.value ?: false)
        return super.dispatchTouchEvent(ev)
    }

    private fun setupPager() {
        val pager = findViewById<ViewPager2>(R.id.wallpaperPager)
        adapter = WallpaperGroupAdapter(this)
        pager.adapter = adapter
        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        //预加载前后各4个item
        pager.offscreenPageLimit = 4
        // Registered here and removed in `onDestroy`.
        pager.registerOnPageChangeCallback(pageChangeCallback)

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        //详情页不允许下拉刷新
        val enableAutoLoadMore = intent.getBooleanExtra(EXTRA_ENABLE_LOAD_MORE, true)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableAutoLoadMore(enableAutoLoadMore)
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With 10 items, position 9 satisfies 9 >= 9, so the footer is put into the
                // no-more-data state and a toast is shown. An absent adapter gives a threshold of
                // -1, so any position matches.
                if (currentPosition >= (adapter?.itemCount ?: 0) - 1) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    showToast(getString(R.string.tips_no_more_data))
                }
            }
        })

    }


    /**
     * 设置壁纸列表
     */
    private fun initData(savedInstanceState: Bundle?) {
        //初始数据
        var clickedId: String = intent.getStringExtra(EXTRA_DATA_KEY) ?: ""
        var wallpaperIds: List<String> =
            intent.getStringArrayListExtra(EXTRA_ALL_IDS)?.toList() ?: emptyList()
        Logger.d("initData intent() called clickedId = $clickedId,wallpaperIds = $wallpaperIds")
        // Values saved in `onSaveInstanceState` replace the intent extras, so a recreated page
        // opens on the last viewed wallpaper rather than the one first clicked.
        if (savedInstanceState != null) {
            clickedId = savedInstanceState.getString(EXTRA_DATA_KEY) ?: ""
            wallpaperIds =
                savedInstanceState.getStringArrayList(EXTRA_ALL_IDS)?.toList() ?: emptyList()
            Logger.d("initData savedInstanceState() called clickedId = $clickedId,wallpaperIds = $wallpaperIds")
        }

        //更新壁纸列表
        adapter?.updateItems(wallpaperIds)

        // Stays voiced when the id is not in the list or its config lookup returns null.
        var type: VideoVolumeType = VideoVolumeType.VideoTypeVoiced
        if (firstLoad) {
            //跳转到当前item，找不到时跳到第一个
            var position = wallpaperIds.indexOfFirst { it == clickedId }
            if (position >= 0) {
                val wallpaper = ConfigManager.getWallpaperConfig(this).getWallpaperFromList(wallpaperIds[position])
                // The guide below follows the clicked wallpaper's sound type.
                type = wallpaper?.type ?: type
            } else {
                // Missing or empty clicked id: the pager opens on the first item.
                position = 0
            }

            Logger.d("updateWallpaperList: scroll to $position")
            findViewById<ViewPager2>(R.id.wallpaperPager)
                .setCurrentItem(position, false)
            firstLoad = false
            showVolumeGuide(type)
        }
    }

    /**
     * 切换item
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            //偏移量：0-1
            Logger.d("onPageScrolled positionOffset: $positionOffset")
        }

        override fun onPageSelected(position: Int) {
            Logger.d("onPageSelected() called with: position = $position")
            currentPosition = position
        }
    }


    /**
     * 横竖屏变化时重新定位到当前item
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
            || orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            // A non-animated jump to the previous item and back makes the pager re-apply the
            // current position after the size change. With currentPosition 5 it goes to 4, then 5.
            // With 0 or 1 it goes to 0, then back to the current item.
            findViewById<ViewPager2>(R.id.wallpaperPager)?.also { vp ->
                val currentItem = currentPosition
                vp.also {
                    val cur = currentItem - 1
                    it.setCurrentItem(if (cur <= 0) 0 else cur, false)
                    it.setCurrentItem(currentItem, false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(window, true)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        setContentView(R.layout.activity_wallpaper_pager)
        if (null == savedInstanceState) {
            setupPager()
            initData(savedInstanceState)
        } else {
            // After process recreation the shared group data may be gone. Pager setup and
            // `initData` then wait in the `readLocalData` callback until the local data is read
            // again.
            if (ResourceConfig.getGroupData().isNullOrEmpty()) {
                //页面重建后，数据丢失，需要重新加载
                ResourceConfig.readLocalData(this) {
                    setupPager()
                    initData(savedInstanceState)
                }
            } else {
                setupPager()
                initData(savedInstanceState)
            }

        }
        Logger.d("onCreate() called with: savedInstanceState = $savedInstanceState")

    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe-call kept because the lookup is typed as nullable here.
        findViewById<ViewPager2>(R.id.wallpaperPager)?.also { vp ->
            vp.unregisterOnPageChangeCallback(pageChangeCallback)
        }
        //停止预览播放
        ExecutorRegistry.INSTANCE.release(PlayType.VIDEO_PREVIEW)
        Logger.d("onDestroy() called")
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.d("onSaveInstanceState() called with: outState = $outState")
        // 在Bundle中写入变化后的信息
        adapter?.items?.let { items ->
            val clickedId = items[currentPosition]
            val wallpaperIds = ArrayList(items)
            Logger.d("onSaveInstanceState called clickedId = $clickedId,wallpaperIds = $wallpaperIds")
            outState.run {
                putString(EXTRA_DATA_KEY, clickedId)
                putStringArrayList(EXTRA_ALL_IDS, wallpaperIds)
            }
        }
    }

    private fun showVolumeGuide(type: VideoVolumeType) {
        // Both step types are registered before any step is built.
        HoverGuideHelper.registerProvider(TipsGuideStep::class.java)
        HoverGuideHelper.registerProvider(VolumeGuideStep::class.java)

        val sp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
        val CODE_FIRST_SHOW = "comm_app_first_show_paper_guide"
        val CODE_FIRST_SHOW_VOLUME = "comm_app_first_show_paper_guide_volume"
        val first_show = sp.getBoolean(CODE_FIRST_SHOW, false)
        val first_show2 = sp.getBoolean(CODE_FIRST_SHOW_VOLUME, false)
        // Both flags start false. Once both are true, neither guide is ever shown again.
        if (first_show && first_show2) {
            return
        }
        //无声音不显示
        val guideController: HoverGuideHelper.Builder = guideController
        // Only the step with id 69906, the voiced step added below, sets the volume flag, and only
        // when the builder reports that step as shown.
        guideController.setListener(object : HoverGuideHelper.StepListener {
            override fun onStep(step: BasePopupWindow) {
                if (step.id == 69906) {
                    SpEditor.putBoolean(sp, CODE_FIRST_SHOW_VOLUME, true)
                }
            }
        })
        // Added first, so when both steps apply it comes before the step with id 69905.
        if (!first_show2 && type == VideoVolumeType.VideoTypeVoiced) {
            guideController.addStep(
                BasePopupWindow(
                    getString(R.string.tips_slide_for_more_theme),
                    rootLayout,
                    69906
                )
            )
        }

        if (!first_show) {
            guideController.addStep(
                BasePopupWindow(
                    getString(R.string.tips_slide_for_more_theme),
                    rootLayout,
                    69905
                )
            )
        }

        guideController.start()
        // Written right after `start()` whether or not a step was added, so the 69905 step is
        // offered at most once.
        SpEditor.putBoolean(sp, CODE_FIRST_SHOW, true)

    }


    companion object {

        const val EXTRA_DATA_KEY = "data_key"
        const val EXTRA_ALL_IDS = "data_all_ids"
        const val EXTRA_ENABLE_LOAD_MORE = "data_enable_load_more"

        const val REQUEST_CODE = 1025

        /**
         * Uses a plain `startActivity`, with no result expected. `enableLoadMore` only decides
         * whether auto load-more is turned on in `setupPager`.
         */
        fun start(
            from: Activity,
            wallpaperId: String,
            wallpaperIdList: ArrayList<String>,
            enableLoadMore: Boolean = true
        ) {
            val intent = Intent(from, WallpaperPagerActivity::class.java).apply {
                putExtra(EXTRA_DATA_KEY, wallpaperId)
                putStringArrayListExtra(EXTRA_ALL_IDS, wallpaperIdList)
                putExtra(EXTRA_ENABLE_LOAD_MORE, enableLoadMore)
            }
            from.startActivity(intent)
        }
    }

}
