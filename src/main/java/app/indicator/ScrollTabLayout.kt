/*
 * A horizontally scrolling tab strip that keeps one view per page in an inner LinearLayout and
 * paints a rounded indicator under the active tab. It can follow a ViewPager as its page-change
 * listener, or a ViewPager2 through a callback that forwards to the same methods. It can also show
 * a plain title array, where clicks animate the indicator directly. Scroll events store currentTab
 * and positionOffset; a posted updateScrollPosition then rebuilds indicatorRect by interpolating
 * between neighbouring tabs and scrolls the strip, and onDraw paints from indicatorRect. A setup
 * method must run first, because tabCount and currentTab are only set there.
 */
package app.indicator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import app.util2.onClick
import com.landaren.sora.commlib.util.DensityUtils
import app.log.Logger
import com.landaren.desktopportal.R

class ScrollTabLayout : HorizontalScrollView, ViewPager.OnPageChangeListener {
    /**
     * Read only while tabs are populated, so set it before a setup call; when null, each tab
     * becomes a MsgTabView.
     */
    var mTabItemProvider: TabViewProvider? = null
    private var tabSelectListener: OnTabSelectListener? = null
    /**
     * These five stay zero when the view is built from code without attributes, and onDraw paints
     * no indicator unless both indicatorHeight and indicatorWidth are above zero.
     */
    private var indicatorHeight = 0
    private var indicatorWidth = 0
    private var indicatorColor = 0
    private var textSize = 0f
    private var indicatorCornerRadius = 0
    /**
     * Children sit in page order, and click handlers recover their page index with indexOfChild.
     */
    val tabsContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Index the indicator moves from; during a pager swipe it is the page reported by
     * onPageScrolled, not necessarily the selected page.
     */
    private var currentTab = 0
    /**
     * Fraction from 0 to 1 of the way from currentTab toward the next tab, or toward the clicked
     * tab in title mode.
     */
    private var positionOffset = 0f
    private var tabCount = 0
    /**
     * Remembers the last applied scroll so an unchanged target skips scrollTo.
     */
    private var lastScrollX = 0
    private val indicatorDrawable = GradientDrawable()
    /**
     * Indicator span in tabsContainer coordinates; onDraw adds paddingLeft.
     */
    private val indicatorRect = Rect()

    // public field
    var enableTitleScaleAnimation = false
    /**
     * The setter only changes container gravity; existing tabs keep their layout params until a
     * setup call repopulates them.
     */
    var mTabItemLayoutType = TAB_LAYOUT_TYPE_FILL
        set(value) {
            field = value
            setTabsGravity(field)
        }
    /**
     * Split half to each side in wrap mode, so 20 px gives 10 px left and 10 px right, or 20 px
     * between neighbours.
     */
    var tabMargin = 0
    /**
     * Keeps the full interpolated tab span even when indicatorRect is narrowed to indicatorWidth;
     * updateScrollPosition centres on half of this width.
     */
    private val indicatorBounds = Rect()

    /**
     * Values below 1 fall back to DEFAULT_SCALE, so 0.8 becomes 1.5 while 1.2 stays 1.2; the
     * selected tab never shrinks.
     */
    private fun TabView.selectedScale(): Float {
        return if (tabTextScaleWhenSelected >= 1f) tabTextScaleWhenSelected else DEFAULT_SCALE
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        readStyledAttributes(context, attrs)
        isHorizontalScrollBarEnabled = false
        // Stretches the container to the full width so FILL tabs with weight 1 share it equally.
        isFillViewport = true
        // Without this, onDraw would not run for this ViewGroup and no indicator would appear.
        setWillNotDraw(false)
        // Lets scaled-up titles draw beyond their own and the strip's bounds.
        clipChildren = false
        clipToPadding = false

        addView(tabsContainer)
    }

    /**
     * Position is looked up when the click happens, so the handler follows the view's current
     * index. A click on the pager's current page reports a reselect; any other click reports a
     * selection and moves the pager, and the tab visuals then update through the page-change
     * callbacks.
     */
    private fun bindTab(
        view: View,
        title: String,
        getCurrentItem: () -> Int,
        setItem: (Int) -> Unit
    ) {
        if (view is TabView) {
            view.setTitle(title)
        }
        view.onClick {
            val position = tabsContainer.indexOfChild(view)
            // -1 means the view is no longer in the container, for example after repopulation, so
            // the click is ignored.
            if (position != -1) {
                if (getCurrentItem() == position) {
                    tabSelectListener?.onTabReselected(position)
                    return@onClick
                }

                tabSelectListener?.onTabSelected(position)

                setItem(position)
            }
        }
    }

    private fun populateWithViewPager(vp: ViewPager) {
        tabsContainer.removeAllViews()
        for (idx in 0 until tabCount) {
            val view = mTabItemProvider?.getTabView(idx) ?: MsgTabView(context, textSize)
            val title = vp.adapter?.getPageTitle(idx)
            // The ViewPager switch uses setCurrentItem's default smooth scroll.
            bindTab(view, title.toString(), { vp.currentItem }, { vp.setCurrentItem(it) })
            tabsContainer.addView(view, idx, createTabLayoutParams())
        }
        updateTabSelection(currentTab)
    }

    private fun populateWithViewPager2(vp: ViewPager2) {
        tabsContainer.removeAllViews()
        for (idx in 0 until tabCount) {
            val view = mTabItemProvider?.getTabView(idx) ?: MsgTabView(context, textSize)
            // Titles come only from adapters that implement TabTitleProvider.
            val title = (vp.adapter as? TabTitleProvider)?.getTitle(idx)
            // The ViewPager2 switch passes false, so it jumps without smooth scrolling.
            bindTab(view, title.toString(), { vp.currentItem }, { vp.setCurrentItem(it, false) })
            tabsContainer.addView(view, idx, createTabLayoutParams())
        }
        updateTabSelection(currentTab)
    }

    /**
     * No pager exists here, so a click compares against currentTab and runs
     * startIndicatorAnimation itself instead of waiting for page callbacks.
     */
    private fun populateWithTitles(items: Array<out String>) {
        tabsContainer.removeAllViews()
        for (idx in 0 until tabCount) {
            val view = mTabItemProvider?.getTabView(idx) ?: MsgTabView(context, textSize)
            if (view is TabView) {
                view.setTitle(items[idx])
            }
            view.onClick {
                val position = tabsContainer.indexOfChild(view)
                if (position != -1) {
                    if (currentTab == position) {
                        tabSelectListener?.onTabReselected(position)
                        return@onClick
                    }

                    tabSelectListener?.onTabSelected(position)
                    startIndicatorAnimation(position)

                }
            }
            // FILL gives equal-weight tabs; every other type gets wrap-content width and height,
            // centred, with half of tabMargin on each side.
            val lp: LinearLayout.LayoutParams = when (mTabItemLayoutType) {
                TAB_LAYOUT_TYPE_FILL -> LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                    this.weight = 1f
                    this.width = 0
                }
                else -> LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                    rightMargin = tabMargin / 2
                    leftMargin = tabMargin / 2
                }
            }

            tabsContainer.addView(view, idx, lp)
        }
        updateTabSelection(currentTab)
    }

    /**
     * FILL uses zero width with weight 1 so tabs split the width equally, and WRAP keeps natural
     * width with half margins; any other value falls back to FILL.
     */
    private fun createTabLayoutParams(): LinearLayout.LayoutParams {
        return when (mTabItemLayoutType) {
            TAB_LAYOUT_TYPE_FILL -> LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                this.weight = 1f
                this.width = 0
            }
            TAB_LAYOUT_TYPE_WRAP -> LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).also {
                it.gravity = Gravity.CENTER
                it.rightMargin = tabMargin / 2
                it.leftMargin = tabMargin / 2
            }
            else -> LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
                this.weight = 1f
                this.width = 0
            }
        }
    }

    private fun startIndicatorAnimation(selectedTabIndex: Int) {
        // currentTab still holds the old tab while the offset runs from 0 to 1, so updateIndicator
        // slides from the old tab to the target. Only onAnimationEnd moves currentTab and resets
        // the offset.
        val animator: ValueAnimator = ValueAnimator.ofFloat(0F, 1F)
        animator.addUpdateListener { valueAnimator ->
            positionOffset = valueAnimator.animatedValue as Float
            Logger.debug("TabLayoutAnimator value $positionOffset")
            updateIndicator(currentTab, selectedTabIndex)
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                currentTab = selectedTabIndex
                positionOffset = 0f
                updateTabSelection(currentTab)
            }
        })
        animator.interpolator = com.google.android.material.animation.AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR
        // Duration is in milliseconds.
        animator.duration = 200
        animator.start()
    }

    /**
     * Linear interpolation, left = startLeft + offset × (endLeft − startLeft). Example: start tab
     * spans 0–100, end tab 200–320, offset 0.5 gives left 100 and right 210. With indicatorWidth
     * 40, the centred lefts are 30 and 240, so the indicator runs 135 to 175. Unlike
     * updateIndicatorRect, centring here uses the whole tab width with no padding correction.
     */
    private fun updateIndicator(start: Int, end: Int) {
        Logger.debug("update indicator from $start to $end")
        val leftTab = tabsContainer.getChildAt(start)
        if (leftTab == null) {
            return
        }

        // 校准偏移中心
        var baseLeft = leftTab.left.toFloat()
        var baseRight = leftTab.right.toFloat()

        val rightTab = tabsContainer.getChildAt(end)
        val rightLeft = rightTab.left
        val rightRight = rightTab.right

        // 更新位置
        baseLeft += positionOffset * (rightLeft.toFloat() - baseLeft)
        indicatorRect.left = baseLeft.toInt()

        baseRight += positionOffset * (rightRight.toFloat() - baseRight)
        indicatorRect.right = baseRight.toInt()

        indicatorBounds.left = indicatorRect.left
        indicatorBounds.right = indicatorRect.right
        if (indicatorWidth > 0) {
            // 设置Indicator宽度
            var indicatorLeft = leftTab.left + (leftTab.width - indicatorWidth) / 2
            val rightTab = tabsContainer.getChildAt(end)
            var indicatorRight = rightTab.left + (rightTab.width - indicatorWidth) / 2

            val targetLeft = indicatorLeft + ((positionOffset) * (indicatorRight.minus(indicatorLeft))).toInt()
            indicatorLeft = targetLeft

            indicatorRight = indicatorLeft + indicatorWidth

            indicatorRect.left = indicatorLeft
            indicatorRect.right = indicatorRight
        }
    }

    private fun readStyledAttributes(context: Context, attrs: AttributeSet?) {
        // Nothing is read without attrs. The fallbacks are black, 5 dp height, 0 width, a raw 16
        // px text size, 20 dp corner radius and 20 dp margin.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiHoYoTabLayout)
            indicatorColor = typedArray.getColor(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorColor,
                DensityUtils.getColor(context, R.color.black)
            )
            indicatorHeight = typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorHeight,
                DensityUtils.dp2px(5).toFloat()
            ).toInt()
            indicatorWidth = typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorWidth,
                DensityUtils.dp2px(0).toFloat()
            )
                .toInt()
            textSize = typedArray.getDimension(R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorTextSize, 16f)
            indicatorCornerRadius = typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabIndicatorCornerRadius,
                DensityUtils.dp2px(20).toFloat()
            )
                .toInt()
            tabMargin = typedArray.getDimension(
                R.styleable.MiHoYoTabLayout_miHoYoTabTabMargin,
                DensityUtils.dp2px(20).toFloat()
            ).toInt()
            // The TypedArray must be recycled after reading.
            typedArray.recycle()
        }
    }

    /**
     * For a MsgTabView this is its root layout width minus its title width; any other view gives
     * 0. Example: layout 80 and text 50 give 30.
     */
    private fun getTabWidthPadding(index: Int): Int {
        val tabView = tabsContainer.getChildAt(index)
        if (tabView !is MsgTabView) {
            return 0
        }
        val textViewLayout = tabView.findViewById<LinearLayout>(R.id.indicatorRootLl)
        val textView = tabView.findViewById<TextView>(R.id.mTabLayoutTabTvTitle)
        return textViewLayout.width - textView.width
    }

    /**
     * Interpolates from currentTab toward currentTab + 1 by positionOffset. The last tab has no
     * neighbour, so the indicator stays on it.
     */
    private fun updateIndicatorRect() {
        val currentTabView = tabsContainer.getChildAt(currentTab)
        if (currentTabView == null) {
            return
        }
        var left = currentTabView.left.toFloat()
        var right = currentTabView.right.toFloat()

        // 渐变
        if (currentTab < tabCount - 1) {
            val nextTabView = tabsContainer.getChildAt(currentTab + 1)
            val nextTabLeft = nextTabView.left.toFloat()
            val nextTabRight = nextTabView.right.toFloat()
            left += positionOffset * (nextTabLeft - left)
            right += positionOffset * (nextTabRight - right)
        }

        indicatorRect.left = left.toInt()
        indicatorRect.right = right.toInt()
        indicatorBounds.left = indicatorRect.left
        indicatorBounds.right = indicatorRect.right

        // 动态设置Indicator宽度
        if (indicatorWidth > 0) {
            // 设置Indicator宽度
            var indicatorLeft =
                currentTabView.left + (currentTabView.width - indicatorWidth - getTabWidthPadding(currentTab)) / 2
            if (currentTab < tabCount - 1) {
                val nextTabView = tabsContainer.getChildAt(currentTab + 1)
                val nextIndicatorLeft =
                    nextTabView.left + (nextTabView.width - indicatorWidth - getTabWidthPadding(currentTab + 1)) / 2
                val targetOffset = positionOffset * (nextIndicatorLeft - indicatorLeft)
                indicatorLeft = indicatorLeft + targetOffset.toInt()
            }
            indicatorRect.left = indicatorLeft
            indicatorRect.right = indicatorLeft + indicatorWidth
        }
        Logger.debug("IndicatorRect left ${indicatorRect.left} right ${indicatorRect.right} currentTab $currentTab offset $positionOffset")
    }

    /**
     * The target is the current tab's left plus offset × its width, minus half the visible width
     * net of left padding, plus half the indicator span. Example: view width 400, padding 0, tab
     * at 300 with width 100, offset 0 and span 100 give 300 − 200 + 50 = 150, which puts the tab
     * centre at 350 in mid-view.
     */
    private fun updateScrollPosition() {
        if (tabCount <= 0) {
            return
        }
        // tab滚动不依赖Indicator的宽度
        val offset = positionOffset
        val currentTabView = tabsContainer.getChildAt(currentTab)
        val widthCenterOffset = (offset * currentTabView.width).toInt()
        var scrollX = tabsContainer.getChildAt(currentTab).left + widthCenterOffset
        scrollX -= (width / 2 - paddingLeft) // ensures the tabs are always centered on the screen

        // Refreshes indicatorBounds before the next line uses its width.
        updateIndicatorRect()
        scrollX += ((indicatorBounds.right - indicatorBounds.left) / 2)
        if (scrollX != lastScrollX) {
            lastScrollX = scrollX
            scrollTo(scrollX, 0)
        }
    }

    private fun setTabsGravity(tabLayoutType: Int) {
        when (tabLayoutType) {
            TAB_LAYOUT_TYPE_FILL -> tabsContainer.gravity = Gravity.NO_GRAVITY
            // WRAP centres the tabs when they do not fill the width.
            TAB_LAYOUT_TYPE_WRAP -> tabsContainer.gravity = Gravity.CENTER
            else -> tabsContainer.gravity = Gravity.NO_GRAVITY
        }
    }

    /**
     * Marks each TabView selected or not. With scaling enabled, every child other than the one at
     * position is reset to scale 1.
     */
    private fun updateTabSelection(position: Int) {
        for (idx in 0 until tabCount) {
            val tabView = tabsContainer.getChildAt(idx)
            if (tabView is TabView) {
                tabView.setSelectedStatus(idx == position)

                Logger.debug("onPageSelected23333 position:$position enableTitleScaleAnimation:$enableTitleScaleAnimation")
                if (enableTitleScaleAnimation) {
                    (0 until tabsContainer.childCount).forEach {
                        Logger.debug("onPageSelected23333 -> it : $it")
                        val childView = tabsContainer.getChildAt(it)
                        childView.scaleX = if (it == position) tabView.selectedScale() else 1f
                        childView.scaleY = if (it == position) tabView.selectedScale() else 1f
                    }
                }
            }
        }
    }

    /**
     * Scales the current tab from 1 towards its selected scale by [fraction].
     */
    fun scaleTitleSize(fraction: Float, isLast: Boolean) {
        // When isLast is true the call does nothing. Otherwise scale = 1 + (selected − 1) ×
        // fraction, so 1.5 at fraction 0.5 gives 1.25.
        if (isLast) return
        Logger.debug("scaleTitleSize mCurrentTab:$currentTab fraction:$fraction")

        val curView = tabsContainer.getChildAt(currentTab)

        if (enableTitleScaleAnimation && curView != null && curView is TabView) {
            curView.scaleX = 1f + (curView.selectedScale() - 1f) * fraction
            curView.scaleY = 1f + (curView.selectedScale() - 1f) * fraction
        }
    }

    /**
     * Forwards the style to setTabPosition; views that are not TabViews are ignored.
     */
    fun setTabTitleStyle(index: Int, style: Int) {
        val tabView = tabsContainer.getChildAt(index)
        if (tabView is TabView) {
            tabView.setTabPosition(style)
        }

    }

    /**
     * true shows the tab's red dot and false hides it; selection state is untouched.
     */
    fun setTabSelected(index: Int, isSelected: Boolean) {
        val textView = tabsContainer.getChildAt(index)
        if (textView is TabView) {
            if (isSelected) textView.showRedDot()
            else textView.hideRedDot()
        }
    }

    fun setupWithViewPager(vp: ViewPager, startPos: Int = 0) {
        // Nothing happens without an adapter.
        vp.adapter ?: return

        tabCount = vp.adapter!!.count
        // Removing first keeps repeated setup calls from registering this listener twice.
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)
        // Set before populating so the first selection and the indicator, computed at onLayout,
        // use startPos.
        currentTab = startPos

        populateWithViewPager(vp)
        updateTabSelection(startPos)
    }

    /**
     * Created once and reused, it routes ViewPager2 events through the same handlers as ViewPager.
     */
    private val onPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                this@ScrollTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                this@ScrollTabLayout.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                this@ScrollTabLayout.onPageScrollStateChanged(state)
            }
        }
    }

    fun setupWithViewPager2(vp: ViewPager2, startPos: Int = 0) {
        vp.adapter ?: return

        // tabCount comes from the adapter's itemCount.
        tabCount = vp.adapter!!.itemCount
        vp.registerOnPageChangeCallback(onPageChangeCallback)
        currentTab = startPos

        populateWithViewPager2(vp)
        updateTabSelection(startPos)
    }

    fun setupWithTitles(items: Array<out String>, startPos: Int = 0) {
        tabCount = items.size
        currentTab = startPos
        populateWithTitles(items)

        // No page callback runs in title mode, so the start tab's selected state and scale are
        // applied here directly.
        for (index in 0 until tabCount) {
            val tabView = tabsContainer.getChildAt(index)
            if (tabView is TabView) {
                tabView.setSelectedStatus(index == startPos)
                if (enableTitleScaleAnimation && index == startPos) {
                    tabView.scaleX = tabView.selectedScale()
                    tabView.scaleY = tabView.selectedScale()
                }
            }
        }
    }

    /**
     * Null when currentTab has no child or the child is not a TabView.
     */
    fun getCurrentTabView(): TabView? {
        val view = tabsContainer.getChildAt(currentTab)
        return view as? TabView
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Skipped in layout previews and when there are no tabs.
        if (isInEditMode || tabCount <= 0) {
            return
        }

        if (tabsContainer.childCount == 0) return

        val height = height
        val paddingLeft = paddingLeft

        // draw indicator line
        if (indicatorHeight > 0 && indicatorWidth > 0) {
            indicatorDrawable.setColor(indicatorColor)
            // The indicator sits flush with the bottom edge, indicatorHeight tall, shifted by
            // paddingLeft because indicatorRect uses container coordinates.
            indicatorDrawable.setBounds(
                paddingLeft + indicatorRect.left,
                height - indicatorHeight,
                paddingLeft + indicatorRect.right,
                height
            )
            indicatorDrawable.cornerRadius = indicatorCornerRadius.toFloat()
            indicatorDrawable.draw(canvas)
        }
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Tab left and right edges are only known after layout, so the indicator is rebuilt here.
        updateIndicatorRect()
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        Logger.debug("onPageScrolled position $position offset $offset")
        // 校正目标
        currentTab = position
        // ViewPager gives offset in 0 to 1 toward position + 1, which matches what
        // updateIndicatorRect expects.
        positionOffset = offset

        // tab更新位置
        post {
            // Posting runs the scroll and redraw on a later main-thread message rather than inside
            // the pager's callback.
            updateScrollPosition()
            invalidate()
        }
    }

    override fun onPageSelected(position: Int) {
        // Refreshes only the tab views; the indicator and scroll follow onPageScrolled.
        updateTabSelection(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        tabSelectListener = listener
    }

    /**
     * Receives click results from all tab modes; a click on the already active tab calls
     * onTabReselected instead of onTabSelected.
     */
    interface OnTabSelectListener {
        fun onTabSelected(position: Int)
        fun onTabReselected(position: Int)
    }

    interface TabViewProvider {
        /**
         * Must return a new view for each index, since every view is added to tabsContainer.
         */
        fun getTabView(position: Int): View
    }

    companion object {
        const val TAB_LAYOUT_TYPE_FILL = 1
        const val TAB_LAYOUT_TYPE_WRAP = 2
        /**
         * Selected-title scale used when a TabView's own scale is below 1.
         */
        const val DEFAULT_SCALE = 1.5f
    }
}
