/*
 * A bottom bar view with two controls: one expandable tab item (expandView) and a round settings
 * button (imgSetting). It also holds an animated guide (svgaGuide). init inflates the layout,
 * places two guidelines above the navigation bar, builds the tab through TabViewBuilder and routes
 * the tab's tap targets and the settings taps to actionListener. expand/fold switch the tab
 * between its expanded and folded states and move the settings button the opposite way. show/hide
 * slide the tab in and out. The expanded and shown flags make repeated calls do nothing.
 * progressRunnable re-applies the expanded state after a resume or an orientation change.
 */
package com.landaren.desktopportal.ui.bottombar

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.views.ltabview.LTabView
import app.log.Logger
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.StatusBarUtil
import app.util2.onClick
import app.util2.setVisibleOrGone
import app.ui.transition.doAnimation
import app.ui.transition.ViewTransition.EnterBottom
import app.ui.transition.ViewTransition.OutBottom
import app.image.glide.getCurrentName
import app.theme.ThemeColor
import app.tabs.TabViewFactory
import app.tabs.builder.TabViewBuilder
import app.tabs.item.ExpandItemView
import kotlinx.android.synthetic.main.view_main_bottombar.view.*
import kotlin.math.max

/**
 * The context must implement LifecycleOwner, because init casts it to that type and the cast
 * throws otherwise.
 */
class BottomBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class ActionType {
        CLICK_TEXT,
        CLICK_CIRCLE,
        CLICK_SETTING
    }

    /**
     * The expand, fold and progressRunnable code all read this flag, and expand/fold use it to
     * return early when the state is already set.
     */
    private var expanded = false //是否展开
    private var shown = false    //是否显示

    /**
     * Both the enter and the exit animation use this as their vertical offset.
     */
    private val bottomAnimatorOffset = context.resources.getDimension(R.dimen.bottombar_bottom_animator_offset).toInt()

    private var actionListener: ((ActionType) -> Unit)? = null

    private var currentGroup: ChannelBean? = null

    /**
     * When expanded, the tab is collapsed and then expanded again 200 ms later, which re-applies
     * the expanded state. When folded it only logs.
     */
    private val progressRunnable = Runnable {
        Logger.log("expandView progress:${tabHelper.getTabItem()?.progress} isExpanded:${tabHelper.getTabItem()?.isExpanded}")
        if (expanded) {
            expandView.setExpanded(false)
            postDelayed({
                expandView.setExpanded(true)
            }, 200)
        }
    }

    /**
     * init assigns this before any public method can run. The !! calls below depend on refresh()
     * having created the tab item.
     */
    private lateinit var tabHelper: TabViewBuilder

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_bottombar, this, true)
        clipChildren = false

        val bottomBarBottomHeight = context.resources.getDimension(R.dimen.bottombar_bottom_height)
        val bottomMargin = context.resources.getDimension(R.dimen.bottombar_bottom_margin)
        // With no navigation bar this falls back to bottomMargin, so the max below equals
        // bottomMargin. Example: margin 16 px and nav bar 48 px give 48. bottomAnchor then sits 48
        // px from the bottom and topAnchor sits the bar height plus 48 px from the bottom.
        val navBarHeight = if (StatusBarUtil.hasNavigationBar(context)) StatusBarUtil.getNavigationBarHeight().toFloat() else bottomMargin
        val maxBottomMargin = max(bottomMargin, navBarHeight)

        topAnchor.setGuidelineEnd((bottomBarBottomHeight + maxBottomMargin).toInt())
        bottomAnchor.setGuidelineEnd(maxBottomMargin.toInt())

        (context as LifecycleOwner).lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // This only acts after setGroup has stored a group. removeCallbacks keeps quick
                // resumes from queuing the runnable twice.
                currentGroup?.let {
                    Logger.log("onStateChanged() called with: p0 = $source, event = $event")
                    removeCallbacks(progressRunnable)
                    postDelayed(progressRunnable, 100)
                }
            }
        })

        // The tab's icon colors and expand color come from the theme color string. The text stays
        // empty until setGroup sets it.
        tabHelper = TabViewFactory.INSTANCE.createViewBuilder(expandView).addTab { it.run {
            val tabLangColor = Color.parseColor(ThemeColor.INSTANCE.getCurrentColor())
            selectedIconColor = tabLangColor
            unselectedIconColor = tabLangColor
            textColor = ContextCompat.getColor(context, R.color.color_99000000)
            expandColor = tabLangColor
            text = ""
        } }
        tabHelper.setStyle(LTabView.Style.Start)
        tabHelper.addListener { index ->
            Logger.log("tabHelper selected:$index")
        }
        tabHelper.refresh()
        tabHelper.getTabItem()!!.let {
            it.expandCallback = { type ->
                when (type) {
                    ExpandItemView.ExpandTarget.TEXT -> {
                        actionListener?.invoke(ActionType.CLICK_TEXT)
                    }
                    ExpandItemView.ExpandTarget.CIRCLE -> {
                        actionListener?.invoke(ActionType.CLICK_CIRCLE)

                        Logger.log("SP_KEY_IS_NEED_SHOW_GUIDE() called with: type = $type")
                        // Tapping the circle stores false under showGuideKey, so later show()
                        // calls no longer start the guide.
                        SpEditor.putBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), showGuideKey, false)
                        hideGuide()
                    }
                    else -> {
                    }
                }
            }
        }


        // 2000 ms click throttle
        imgSetting.onClick(2000) {
            actionListener?.invoke(ActionType.CLICK_SETTING)
        }
    }

    private fun animateOut(view: View, dura: Long) {

        // Every caller passes 0 as the duration, so the move happens at once.
        doAnimation(OutBottom(), view,
                duration = dura,
                offsetState = false,
                offsetY = bottomAnimatorOffset
        )
    }

    private fun animateIn(view: View, dura: Long, endTask: (() -> Unit)? = null) {

        doAnimation(EnterBottom(), view,
                duration = dura,
                offsetY = bottomAnimatorOffset,
                endTask = { endTask?.invoke() }
        )
    }

    /**
     * Only landscape and portrait reschedule the runnable. Unlike the resume path, this does not
     * check whether a group is set.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            when (it.orientation) {
                Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT -> {
                    removeCallbacks(progressRunnable)
                    postDelayed(progressRunnable, 100)
                }
                else -> {}
            }
        }
    }

    fun setActionListener(listener: ((ActionType) -> Unit)?) {
        actionListener = listener
    }

    /**
     * Only the first call, while currentGroup is null, calls expand(). Later calls only change the
     * tab text to the group's current name.
     */
    fun setGroup(group: ChannelBean) {
        Logger.log("setGroup() called with: group = $group")
        tabHelper.getTabItem()?.text = group.langName.getCurrentName(context)

        if (currentGroup == null) {
            expand()
        }
        currentGroup = group
    }

    /**
     * This replaces the expandColor set from the theme in init. It also paints the settings button
     * with an oval of the same color.
     */
    fun setTintColor(colorInt: Int) {
        tabHelper.getTabItem()?.expandColor = colorInt

        ShapeDrawable(OvalShape()).apply {
            paint.color = colorInt
        }.let { shape ->
            imgSetting.setBackgroundDrawable(shape)
        }
    }

    /********************************************************************************************
     *
     * 状态相关
     *
     *******************************************************************************************/
    fun isShowing() = shown
    fun isExpanded() = expanded

    /**
     * Expanding moves the settings button out and folding moves it back in, so the button shows
     * only while the tab is folded.
     */
    fun expand() {
        Logger.log("expand() called")
        if (expanded) return
        expanded = true

        expandView.setExpanded(true)
        tabHelper.getTabItem()!!.playIconAnimation(true)
        animateOut(imgSetting, 0)
    }

    fun fold() {
        Logger.log("fold() called")
        if (!expanded) return
        expanded = false

        expandView.setExpanded(false)
        tabHelper.getTabItem()!!.playIconAnimation(false)
        animateIn(imgSetting, 0)
        // Folding also stops the guide, so the guide never stays visible once the tab is folded.
        hideGuide()
    }

    fun show() {
        Logger.log("show() called")
        if (shown) return
        shown = true

        // The preference defaults to true, so the guide appears after the tab's enter animation
        // until the circle has been tapped once.
        animateIn(expandView, 0) {
            if (SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getBoolean(showGuideKey, true)) {
                showGuide()
            }
        }
    }

    fun hide() {
        Logger.log("hide() called isShow = $shown")
        if (!shown) return
        shown = false

        // The tab moves out with no delay, and any running guide is stopped with it.
        animateOut(expandView, 0)
        hideGuide()
    }

    companion object {
        /**
         * show() reads this key and the circle tap writes it. Both use the common preferences
         * table.
         */
        var showGuideKey = "sp_key_is_need_show_guide"
    }

    /********************************************************************************************
     *
     * 引导相关
     *
     *******************************************************************************************/
    private fun hideGuide() {
        Logger.log("hideGuide() called")
        // The view is hidden as well as having its animation stopped, so showGuide has to set both
        // back.
        svgaGuide.let {
            it.setVisibleOrGone(false)
            it.stopAnimation()
        }
    }

    private fun showGuide() {
        Logger.log("showGuide() called")
        svgaGuide.let {
            it.setVisibleOrGone(true)
            it.startAnimation()
        }
    }
}
