/*
 * Shows local wallpaper groups as tabs over a ViewPager2, with a toolbar button that asks
 * SortViewModel to refresh its sort. onCreate sets up the toolbar first, then the pager, then
 * hands the activity to LocalGroupPresenter. The presenter reports groups through onGroupsLoaded,
 * which refills groupList, the list the pager adapter was built over. The sort state LiveData
 * drives the button label.
 */
package com.landaren.desktopportal.ui.setting.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.StatusBarUtil
import app.util2.dp2px
import app.util2.onClick2
import app.util2.setDrawableRight
import app.util2.show
import app.image.glide.getCurrentName
import app.wallpaper.ui.createViewModelFactory
import app.ui.manager.callback.WallpaperCallbacks.GroupsCallback
import app.localres.sort.viewmodel.SortViewModel
import app.localres.sort.viewmodel.WallpaperPagerAdapter
import app.localres.group.presenter.LocalGroupPresenter
import com.google.android.material.tabs.TabLayoutMediator
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperGroupBean
import kotlinx.android.synthetic.main.activity_local_res_manager.*

class LocalResManagerActivity : BaseActivity(), GroupsCallback {
    private var tabLayoutMediator: TabLayoutMediator? = null
    private lateinit var adapter: WallpaperPagerAdapter
    // Declared val and never reassigned; onGroupsLoaded changes only its contents, so the adapter
    // keeps working on the same list instance.
    private val groupList = mutableListOf<WallpaperGroupBean>()
    private val presenter = LocalGroupPresenter(this)
    // Created lazily through the factory on first access, which happens in initToolbar.
    private val viewModel: SortViewModel by viewModels { createViewModelFactory(this) }

    private fun initToolbar() {
        localResManagerToolbar.apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Pushes the toolbar down by the status bar height, leaving room for the status
                // bar view created in onCreate.
                topMargin = StatusBarUtil.getStatusBarHeight(applicationContext)
            }
            onBackClick = {
                finish()
            }
        }
        localResManagerToolbar.getOptionBtn().apply {
            // 设置透明字体色
            show()
            setTextColor(
                ContextCompat.getColor(
                    this@LocalResManagerActivity, R.color.color_99424f6b
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setDrawableRight(R.drawable.ic_setting_toolbar_sort, 6.dp2px())
            onClick2 {
                // The click only requests a refresh; the label changes later, when the sort state
                // observer below fires.
                viewModel.requestRefresh()
            }
        }
        // The button label names the current order; any other state leaves the text unchanged.
        viewModel.getSortState().observe(this) { each ->
            localResManagerToolbar.getOptionBtn().apply {
                when (each) {
                    SortViewModel.sortIncrease -> {
                        this.text = getString(R.string.local_sort_by_size_ascend_title)  // 升序
                    }

                    SortViewModel.sortDecrease -> {
                        this.text = getString(R.string.local_sort_by_size_descend_title) // 降序
                    }
                }
            }
        }
    }

    private fun initViewPager() {
        // The adapter must exist before the presenter delivers groups, because onGroupsLoaded
        // calls notifyDataSetChanged on this lateinit field.
        adapter = WallpaperPagerAdapter(groupList, this)
        // Tab titles are read from adapter.groups by position and fall back to an empty string
        // when the group or its name is missing. Passing true as autoRefresh makes the mediator
        // rebuild the tabs whenever the adapter reports a data change.
        localResManagerViewPager.adapter = adapter
        // Set up the tab layout with the ViewPager2
        tabLayoutMediator = TabLayoutMediator(
            tabLayout,
            localResManagerViewPager,
            true
        ) { tab, position ->
            tab.text = adapter.groups.getOrNull(position)?.langName?.getCurrentName(this) ?:""
        }

        // 绑定TabLayout和ViewPager2
        tabLayoutMediator?.attach()
    }

    override fun onGroupsLoaded(groupList: List<WallpaperGroupBean>) {
        Logger.log("showWallpaperGroup() called with: groupList = $groupList")
        groupList.forEach {
            Logger.d("showWallpaperGroup: key ${it.key}, list = ${it.wallpapers?.size}")
        }
        // Replaces the contents rather than appending, so a repeated callback never duplicates
        // groups. An empty result clears all tabs.
        this.groupList.clear()
        this.groupList.addAll(groupList)
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(window, true)
        setContentView(R.layout.activity_local_res_manager)
        initToolbar()
        initViewPager()
        // Runs last, once both the toolbar and the adapter are ready to receive results.
        presenter.onContextReady(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LocalResManagerActivity::class.java))
        }
    }
}
