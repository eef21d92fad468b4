/*
 * Lays out a horizontal row of tab views and scrolls it by touch or to follow a pager. It also
 * paints an indicator that slides and resizes between the selected tab and the next one. A
 * TabProvider supplies the tab count, titles and page events, and a TabViewFactory creates and
 * binds the views in populateTabs; onMeasure stores each tab's width, and layoutTabs places the
 * tabs from getChildLeft, widening the selected and following tab by their scale. Page events
 * arrive through internalPageListener into setPositionWithOffset, which updates currentPosition
 * and positionOffset, smooth-scrolls toward the tab and relays out before drawIndicator
 * interpolates between the two tabs. The View's own scroll position is never moved: scrollOffset
 * is clamped in onScrollChanged and each child is shifted by the change, while the touch handlers
 * drive drags, flings through an OverScroller, and tap selection.
 */
package app.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.TextView
import androidx.annotation.FloatRange
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.landaren.sora.commlib.util.DensityUtils
import com.landaren.desktopportal.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * ViewGroup whose children are the tab views, kept in step with the provider's count by
 * populateTabs. Both the factory and the provider must be set before tabs appear, and on the first
 * assignment of either neither setter populates, so populateTabs has to be called afterwards.
 */
@SuppressLint("Recycle")
class TabLayout2
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : ViewGroup(context, attributeSet, style) {

    /*******************************************  Attrs  *********************************************/

    private var tabStyle: TabStyle = TabStyle.WRAP_START

    // Scale the selected tab reaches at rest; it shrinks back toward 1 while the next tab grows as
    // positionOffset rises. A value of 1 disables both the visual scaling and the extra slot width
    // it adds to the layout.
    private var selectedTabScale: Float = 1f

    // AUTO_WIDTH makes the indicator span the tab plus its extra scaled width; any other value is
    // a fixed width in pixels centered on the tab.
    private var indicatorWidth: Int = AUTO_WIDTH
    // Indicator thickness in pixels; 0 hides it.
    private var indicatorHeight: Int = DensityUtils.dpToPx(2)
    // AUTO_CORNER rounds the ends by half the indicator thickness; other values are a radius in
    // pixels.
    private var indicatorCorner = AUTO_CORNER
    // One of ALIGN_TOP, ALIGN_CENTER or ALIGN_BOTTOM, or else an absolute top coordinate in
    // pixels.
    private var indicatorOffsetY = ALIGN_BOTTOM
    // When true the indicator is painted before the children, so tabs cover it; otherwise it is
    // painted over them.
    private var indicatorInBackground = false

    // Its color also acts as an on/off switch, since drawIndicator skips drawing when the color is
    // 0.
    private val indicatorPaint: Paint = Paint().apply {
        this.style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
        isDither = true
    }

    /*****************************************  Variables  *******************************************/

    private val tabWidths = SparseIntArray()
    // Sum of all measured tab widths plus the gaps between them, excluding scale extra width and
    // padding; recomputed in onMeasure along with tabWidths, which is keyed by child index.
    private var tabsWidth: Int = 0

    // Gap in pixels between neighbouring tabs, never before the first or after the last.
    private var tabSpaceWidth: Int = 0

    // Horizontal scroll distance in pixels, used instead of the View's scrollX; a larger value
    // moves the tabs further left. onScrollChanged keeps it between minScrollOffset and the
    // current maximum.
    private var scrollOffset: Int = getDefaultScrollOffset()
    // Last pointer position, used as the anchor for drag deltas and as the tap location.
    private val touchPoint = PointF()

    // Created on first use and shared by smooth scrolls, flings and spring-backs; computeScroll
    // reads its position each frame.
    private val scrollerLazy = lazy { OverScroller(context) }
    // Distance a pointer must travel before onTouchMove decides between a horizontal drag and
    // giving the gesture up.
    private val touchSlopLazy = lazy { ViewConfiguration.get(context).scaledTouchSlop }
    // Releases at or below this speed do not fling; startFling checks for a spring-back instead.
    private val minVelocityLazy =
        lazy { ViewConfiguration.get(context).scaledMinimumFlingVelocity }
    // Upper bound passed to computeCurrentVelocity so fling speed is capped.
    private val maxVelocityLazy =
        lazy { ViewConfiguration.get(context).scaledMaximumFlingVelocity }

    // SCROLL covers drags and smooth scrolls, FLING covers flings and spring-backs; FLING makes
    // onScrollChanged use the fling bounds and stop a stalled scroller.
    private var scrollState: ScrollState = ScrollState.IDLE
    // None until the slop is crossed, Scroll while dragging, Forgo after a vertical move, which
    // makes onTouchEvent return only the default View result.
    private var touchMode: TouchMode = TouchMode.None

    // Told about taps on a tab before the page is changed.
    private val tabSelectListeners = mutableListOf<TabSelectListener>()
    // Receive the same scrolled and selected events this view gets from its provider, after the
    // view has updated itself.
    private val pageChangeListeners = mutableListOf<PageChangeListener>()

    // Bridge registered with each TabProvider in setTabProvider; it turns pager callbacks into
    // position updates on this view.
    private val internalPageListener = object : PageChangeListener {
        override fun onPageScrolled(
            position: Int,
            @FloatRange(from = 0.0, to = 1.0) positionOffset: Float
        ) {
            setPositionWithOffset(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            // Selection settles the position with an offset of 0 and then forwards onPageSelected.
            setPosition(position)
        }

    }

    /*********************************************************************************************
     * Variables remembers the position
     ****************************************************************/

    private var currentPosition = 0

    // Fraction of the way from currentPosition to the next page, clamped in setPositionWithOffset;
    // it drives both tab scales and the indicator interpolation.
    @FloatRange(from = 0.0, to = 1.0)
    private var positionOffset = 0f

    // Lower scroll bound, 0, used for clamping, flings and spring-backs.
    private var minScrollOffset: Int = 0
    // Pointer whose coordinates are read; it is replaced by the first pointer when it is no longer
    // in the event.
    private var activePointerId: Int = 0
    // Obtained lazily by getVelocityTracker and recycled in resetTouch at the end of each released
    // or cancelled gesture.
    private var velocityTracker: VelocityTracker? = null
    // Time of the last ACTION_DOWN; a release more than 500 ms later is not treated as a tap.
    private var lastTouchTime: Long = 0L

    private var tabProvider: TabProvider? = null
    private var tabViewProvider: TabViewFactory? = null

    init {
        // Lets tabs scrolled into the padding area stay visible instead of being clipped at the
        // padding edge.
        clipToPadding = false
        attributeSet?.let { attrs ->
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.MiHoYoTabLayout2, style, 0)
            // A default color of 0 leaves the indicator undrawn.
            setIndicatorColor(typedArray.getColor(R.styleable.MiHoYoTabLayout2_indicatorColor, 0))
            indicatorCorner =
                typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorCorner, AUTO_CORNER)
            // Without the attribute the height becomes -1, which drawIndicator treats as full view
            // height.
            indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorHeight, -1)
            indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorWidth, AUTO_WIDTH)
            indicatorOffsetY = typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_indicatorOffsetY, ALIGN_BOTTOM)
            setTabSpaceWidth(typedArray.getDimensionPixelSize(R.styleable.MiHoYoTabLayout2_tabSpaceWidth, 0))
            indicatorInBackground = typedArray.getBoolean(R.styleable.MiHoYoTabLayout2_indicatorInBackground, false)
            setSelectedTabScale(typedArray.getFloat(R.styleable.MiHoYoTabLayout2_selectedTabScale, 1f))
            // The stored int is used as an index into TabStyle in declaration order, so it must be
            // 0 to 5; other values throw.
            setTabStyle(
                TabStyle.values()[typedArray.getInt(
                    R.styleable.MiHoYoTabLayout2_tabLayoutStyle,
                    TabStyle.WRAP_START.ordinal
                )]
            )
            typedArray.recycle()
        }
        // In the layout editor a stub provider with five titled tabs and a plain TextView factory
        // give a preview, followed by the explicit populateTabs call the setters require.
        if (isInEditMode) {
            setTabProvider(object : TabProvider {
                override fun getCount(): Int {
                    return 5
                }

                override fun setPageListener(listener: PageChangeListener) {}

                override fun detach() {}

                override fun selectPage(position: Int) {}

                override fun getTabTitle(position: Int): CharSequence {
                    return "Tab$position"
                }
            })
            setTabViewProvider(object : TabViewFactory {
                override fun createTabView(position: Int, tabName: CharSequence): View {
                    return TextView(context).apply {
                        textSize = 20f
                        text = tabName
                        gravity = Gravity.CENTER
                    }
                }

                override fun bindTabView(
                    view: View,
                    position: Int,
                    tabName: CharSequence,
                    itemState: TabState
                ) {
                    if (view is TextView) {
                        view.text = tabName
                    }
                }
            })
            populateTabs()
        }
    }

    /*********************************************** Overrides ******************************************************/
    override fun canScrollHorizontally(direction: Int): Boolean {
        // Compares the View's scrollX with the measured content: for tabsWidth 500, padding 20 in
        // total and width 300, rightward scrolling is reported while scrollX is below 220.
        return when {
            direction < 0 && scrollX > 0 -> true
            direction > 0 -> {
                val maxValue = (tabsWidth + paddingLeft + paddingRight - width)
                maxValue > scrollX
            }
            else -> false
        }
    }

    override fun computeScroll() {
        // While the scroller is animating, its current x goes through onScrollChanged, which
        // clamps it and shifts the children, and another frame is requested.
        if (getScroller().computeScrollOffset()) {
            onScrollChanged(getScroller().currX, 0, scrollOffset, 0)
            postInvalidateOnAnimation()
        } else if (!touchMode.isScrolling()) {
            setScrollState(ScrollState.IDLE)
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Order decides layering: painting before super.dispatchDraw puts the indicator under the
        // tabs.
        if (indicatorInBackground && canvas != null) {
            drawIndicator(canvas)
        }
        super.dispatchDraw(canvas)
        if (!indicatorInBackground && canvas != null) {
            drawIndicator(canvas)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // Once dragging, every following event is taken from the children.
        if (touchMode.isScrolling()) {
            return true
        }
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()
                activePointerId = event!!.getPointerId(0)
                touchPoint.set(event.getPointerX(), event.getPointerY())
                // Touching during a fling stops it and starts dragging at once, so the tabs stay
                // where the finger caught them.
                if (!getScroller().isFinished) {
                    getScroller().abortAnimation()
                    setTouchMode(TouchMode.Scroll)
                    getScroller().computeScrollOffset()
                } else {
                    setTouchMode(TouchMode.None)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The callback runs only if the active pointer was replaced, re-anchoring the
                // touch point and clearing velocity so the switch does not cause a jump.
                event!!.getActivePointerIndex {
                    touchPoint.set(event.getPointerX(), event.getPointerY())
                    getVelocityTracker().clear()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchMode.isScrolling()) {
                    getVelocityTracker().addMovement(event)
                }
                // May switch to Scroll after the slop, which makes this method return true and
                // take over the gesture.
                onTouchMove(event!!.getPointerX(), event.getPointerY())
            }
            MotionEvent.ACTION_UP -> handleTouchRelease()
            MotionEvent.ACTION_CANCEL -> handleTouchRelease()
        }
        // Children keep the events, such as taps and clicks, until a horizontal drag has started.
        return touchMode.isScrolling()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // With no children there is nothing to place; otherwise the frame arguments are ignored
        // and positions come from layoutTabs.
        if (childCount < 1) {
            return
        }
        layoutTabs()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Cleared first so widths of removed tabs do not survive.
        tabWidths.clear()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val childCount = childCount
        // No tabs: the requested width with zero height.
        if (childCount < 1) {
            setMeasuredDimension(widthSize, 0)
            return
        }
        val tabWidthSpec: Int
        val normalTabWidthMeasureSpec: Int
        var maxTabHeight = 0
        var totalTabSpace = 0
        // 如果宽度模式为固定模式，且 tabStyle 为 FILL，那么给所有 tab 相同的宽度
        tabWidthSpec = if (widthMode == MeasureSpec.EXACTLY && tabStyle == TabStyle.FILL) {
            // Example: exact width 400, padding 10 on each side, 3 tabs and a space of 20 give
            // each tab (400 - 20 - 40) / 3 = 113 pixels.
            MeasureSpec.makeMeasureSpec(
                (widthSize - paddingLeft - paddingRight - (childCount - 1) * tabSpaceWidth) / childCount,
                MeasureSpec.EXACTLY
            )
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        // Dividing by selectedTabScale leaves room for the enlarged tab: exact height 60, no
        // padding and scale 1.5 cap each tab at 40, and 40 * 1.5 fills the height.
        if (heightMode == MeasureSpec.EXACTLY) {
            normalTabWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                ((heightSize - paddingTop - paddingBottom) / selectedTabScale).toInt(),
                MeasureSpec.AT_MOST
            )
        } else {
            // 当高度模式不为固定模式的情况，给 tab 一个自由的 wrapContent 设置
            normalTabWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        // Gaps count once between each pair of tabs: 3 tabs with a space of 20 add 40.
        totalTabSpace += (childCount - 1) * tabSpaceWidth
        for (i in 0 until childCount) {
            // Widths are stored by child index, not by tab position, which matters under RTL where
            // the two differ.
            getChildAt(i)
                .takeIf { it != null }
                ?.apply {
                    measure(tabWidthSpec, normalTabWidthMeasureSpec)
                    tabWidths.put(i, measuredWidth)
                    maxTabHeight = max(maxTabHeight, measuredHeight)
                    totalTabSpace += measuredWidth
                }
        }
        tabsWidth = totalTabSpace
        val contentWidth = totalTabSpace + paddingLeft + paddingRight
        val contentHeight = maxTabHeight + paddingTop + paddingBottom
        // Only non-exact modes shrink to content: AT_MOST takes the smaller of the limit and the
        // content, UNSPECIFIED takes the content as is.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = if (widthMode == MeasureSpec.AT_MOST) {
                widthSize.coerceAtMost(contentWidth)
            } else {
                contentWidth
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = if (heightMode == MeasureSpec.AT_MOST) {
                heightSize.coerceAtMost(contentHeight)
            } else {
                contentHeight
            }
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // While an animation runs, the position goes through onScrollChanged, and hitting a bound
        // turns the motion into a spring-back to the valid range.
        if (!getScroller().isFinished) {
            onScrollChanged(scrollX, 0, scrollOffset, 0)
            if (clampedX) {
                getScroller().springBack(scrollOffset, 0, 0, getMaxScrollOffset(), 0, 0)
            }
            postInvalidateOnAnimation()
        } else {
            // Outside an animation the position is applied directly through the overridden
            // scrollTo.
            scrollTo(scrollX, scrollY)
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // During a fling the fling bounds are used; they come from the same range as normal
        // clamping.
        val flingMode = scrollState == ScrollState.FLING
        val flingMax = if (flingMode) {
            getFlingMaxValue()
        } else {
            getMaxScrollOffset()
        }
        val flingMin = if (flingMode) {
            getFlingMinValue()
        } else {
            minScrollOffset
        }

        // The maximum is applied before the minimum, so when content is narrower than the view the
        // negative maximum is overridden by 0: content 300 in width 400 clamps any value to 0.
        scrollOffset = l
        if (l > flingMax) {
            scrollOffset = flingMax
        }
        if (scrollOffset < flingMin) {
            scrollOffset = flingMin
        }

        // Every caller in this class passes the previous scrollOffset as oldl, so delta is the
        // real change after clamping.
        val delta = scrollOffset - oldl

        // A zero change during a fling means a bound was reached, so the fling is stopped instead
        // of running on.
        if (delta == 0) {
            if (flingMode && !getScroller().isFinished) {
                getScroller().abortAnimation()
            }
        } else {
            // Children are moved instead of scrolling the canvas: a delta of +15 moves every tab
            // 15 pixels left. layoutTabs derives the same positions from scrollOffset, so later
            // layouts agree.
            for (i in 0 until childCount) {
                getChildAt(i).takeIf { it != null }?.apply {
                    offsetLeftAndRight(-1 * delta)
                }
            }
        }
        invalidate()

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // super is called first for standard View click handling; after a vertical move its result
        // is returned and the rest is skipped.
        val superResult = super.onTouchEvent(event)
        if (touchMode == TouchMode.Forgo) {
            return superResult
        }
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()
                activePointerId = event!!.getPointerId(0)
                touchPoint.set(event.getPointerX(), event.getPointerY())
                // Same fling catch as in onInterceptTouchEvent, for gestures that reach this view
                // directly.
                if (!getScroller().isFinished) {
                    getScroller().abortAnimation()
                    getScroller().computeScrollOffset()
                    setTouchMode(TouchMode.Scroll)
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                event!!.getActivePointerIndex {
                    touchPoint.set(event.getPointerX(), event.getPointerY())
                    getVelocityTracker().clear()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchMode.isScrolling()) {
                    getVelocityTracker().addMovement(event)
                }
                onTouchMove(event!!.getPointerX(), event.getPointerY())
            }

            MotionEvent.ACTION_UP -> {
                // The release sample is added so the computed velocity includes the final
                // movement.
                if (touchMode.isScrolling()) {
                    getVelocityTracker().addMovement(event)
                }
                handleTouchRelease()
            }
            // Cancel ends the gesture without a fling or tap selection.
            MotionEvent.ACTION_CANCEL -> cancelTouch(event!!.getPointerX(), event.getPointerY())
        }
        // Consumes each gesture it is given unless the gesture was given up.
        return true
    }

    override fun scrollBy(x: Int, y: Int) {
        // Relative to scrollOffset, since the View's scrollX is not changed by this class.
        scrollTo(scrollOffset + x, y)
    }

    override fun scrollTo(x: Int, y: Int) {
        // Routed through onScrollChanged, so the value is clamped and children are shifted; y is
        // ignored.
        onScrollChanged(x, 0, scrollOffset, 0)
    }

    /*********************************************** Functions ******************************************************/

    /**
     * Sync with ViewPager, ViewPager will provide the tab name.
     */
    fun setupWithViewPager(viewPager: ViewPager) = setTabProvider(ViewPagerProvider(viewPager))

    /**
     * Sync with ViewPager2, ViewPager doesn't provide the tab name, you have to provide the tab name.
     */
    fun setupWithViewPager2(
        viewPager: ViewPager2,
        tabNameProvider: (position: Int) -> CharSequence
    ) =
        setTabProvider(ViewPager2Provider(viewPager, tabNameProvider))

    /**
     * Set tab view provider, add or remove view automatically
     * here you can auto bind the view.
     */
    fun setTabViewProvider(
        provider: TabViewFactory
    ) = this.apply {
        // Views made by the old factory are dropped; new ones are created only on repopulation.
        removeAllViews()
        // Repopulates only when replacing an earlier factory.
        val invalidate = tabViewProvider != null
        tabViewProvider = provider
        if (invalidate) {
            populateTabs()
        }
    }

    /**
     * Set viewpager or viewpager2 as pager, actually you can pass any pager as the pager, but you
     * should tell the TabLayout2 how to update the tab display. You can refer to ViewPager's
     * and ViewPager2's implementation
     */
    fun setTabProvider(
        provider: TabProvider
    ) = this.apply {
        // The old provider is detached, which clears its listener so its events stop reaching this
        // view.
        removeAllViews()
        tabProvider?.detach()

        // Same rule as for the factory: repopulation happens only when replacing an existing
        // provider.
        val invalidate = tabProvider != null
        tabProvider = provider
        tabProvider?.setPageListener(internalPageListener)
        if (invalidate) {
            populateTabs()
        }
    }

    fun addPageChangeListener(listener: PageChangeListener) {
        pageChangeListeners.add(listener)
    }

    fun addTabSelectListener(listener: TabSelectListener) {
        tabSelectListeners.add(listener)
    }

    fun getIndicatorColor() = indicatorPaint.color

    fun getIndicatorCorner() = indicatorCorner

    fun getIndicatorHeight() = indicatorHeight

    fun getIndicatorInBackground() = indicatorInBackground

    fun getIndicatorOffsetY() = indicatorOffsetY

    fun getIndicatorWidth() = indicatorWidth

    fun getPositionOffset() = positionOffset

    fun getScrollOffset() = scrollOffset

    fun getSelectedTabScale() = selectedTabScale

    fun getTabSpaceWidth() = tabSpaceWidth

    fun getTabStyle() = tabStyle

    /**
     * Creates, removes and binds the tab views so they match the tab provider's count.
     */
    fun populateTabs() {
        // Without both a factory and a provider, all tabs are removed.
        val adapter = tabViewProvider
        val provider = tabProvider
        if (adapter == null || provider == null) {
            removeAllViews()
            return
        }
        val count = provider.getCount()
        // Missing tabs are appended at the end with titles taken by child index; surplus tabs are
        // removed from the end.
        while (childCount < count) {
            val i = childCount
            val child = adapter.createTabView(i, provider.getTabTitle(i))
            addView(child)
        }
        while (childCount > 0 && childCount > count) {
            removeViewAt(childCount - 1)
        }
        // Each remaining child is rebound with its position (mirrored under RTL), the title for
        // that position and its state.
        for (i in 0 until childCount) {
            val position = getTabPositionAt(index = i)
            adapter.bindTabView(
                getChildAt(i),
                position,
                provider.getTabTitle(position),
                getTabState(position)
            )
        }
        // Layout is requested because the child count or tab contents may have changed widths.
        requestLayout()
    }

    fun selectTab(position: Int) {
        // selectPage returns Unit, so setPosition runs only when no provider is set; with a
        // provider the position arrives later through its page events.
        tabProvider?.selectPage(position) ?: setPosition(position)
    }

    fun removePageChangeListener(listener: PageChangeListener) {
        pageChangeListeners.remove(listener)
    }

    fun removeTabSelectListener(listener: TabSelectListener) {
        tabSelectListeners.remove(listener)
    }

    // The indicator setters store values without invalidating, so changes show on the next redraw;
    // the scale, space and style setters request layout because they change widths.
    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
    }

    fun setIndicatorCorner(radius: Int) {
        indicatorCorner = radius
    }

    fun setIndicatorHeight(height: Int) {
        indicatorHeight = height
    }

    fun setIndicatorInBackground(inBackground: Boolean) {
        indicatorInBackground = inBackground
    }

    fun setIndicatorOffsetY(offset: Int) {
        indicatorOffsetY = offset
    }

    fun setIndicatorWidth(width: Int) {
        indicatorWidth = width
    }

    fun setSelectedTabScale(scale: Float) {
        selectedTabScale = scale
        requestLayout()
    }

    fun setTabSpaceWidth(space: Int) {
        tabSpaceWidth = space
        requestLayout()
    }

    fun setTabStyle(style: TabStyle) {
        tabStyle = style
        requestLayout()
    }


    /*****************************************  Private Functions  *******************************************/
    private fun MotionEvent.getPointerX() = getX(getActivePointerIndex())

    // Coordinates come from the active pointer, falling back to the first one when it is gone.
    private fun MotionEvent.getPointerY() = getY(getActivePointerIndex())

    // The coordinates are not used; cancelling only resets touch state.
    private fun cancelTouch(x: Float, y: Float) {
        resetTouch()
    }

    private fun setPositionWithOffset(position: Int,
                                      @FloatRange(from = 0.0, to = 1.0) offset: Float) {
        // The offset is clamped for local use, while listeners get it as received.
        positionOffset = max(0f, min(1f, offset))
        currentPosition = position
        // FILL tabs are not scrolled toward; a width of 0 means the view has not been laid out
        // yet.
        if (tabStyle != TabStyle.FILL && width != 0) {
            val startIndex = 0
            // Under RTL the child index is the mirrored position.
            val endIndex = getTabIndexForPosition(index = position)
            var targetScroll = 0
            if (endIndex >= 0) {
                var scrollAdd = 0
                // Sums the full slots before the target tab and then half of the target, giving
                // its center measured from the content start. Example: widths 100, 120, 80, space
                // 10, target index 2, no extra width: 110 + 130 + 40 = 280.
                for (i in startIndex..endIndex) {
                    if (i < endIndex) {
                        scrollAdd += tabWidths[i] + tabSpaceWidth
                    } else {
                        scrollAdd += getTabExtraWidth(position) / 2 + tabWidths[i] / 2
                    }
                    if (i == endIndex) {
                        targetScroll = scrollAdd
                    }
                }
            }
            // Subtracting half the view width centers the tab: 280 - 300 / 2 = 130. The target is
            // not clamped here; onScrollChanged clamps each animated step.
            smoothScrollTo(targetScroll - width / 2)
        }
        // Relayout applies the new scales and slot widths immediately, and the indicator is then
        // redrawn.
        layoutTabs()
        invalidate()

        pageChangeListeners.forEach {
            it.onPageScrolled(position, offset)
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        // A color of 0 or a height of 0 disables the indicator.
        if (getIndicatorColor() == 0 || indicatorHeight == 0) {
            return
        }

        // The indicator runs from the current tab's child toward the next one; under RTL these
        // indices are mirrored.
        val startIndex = getTabIndexForPosition(index = currentPosition)
        val endIndex = getTabIndexForPosition(index = currentPosition + 1)
        var currentIndicatorStartX: Float
        var currentIndicatorEndX: Float
        var tempIndicatorStartX: Float
        var tempIndicatorEndX: Float
        // getChildAt returns null for an out-of-range index, which ends the draw.
        val startTab = getChildAt(startIndex) ?: return
        // Half the extra width is added on each side so the indicator matches the scaled look of
        // the tab rather than its unscaled bounds.
        val startTabExtraWidth = getTabExtraWidth(position = currentPosition).div(2)
        tempIndicatorStartX = startTab.left.toFloat() - startTabExtraWidth
        tempIndicatorEndX = startTab.right.toFloat() + startTabExtraWidth

        // The last position has no next tab (index -1 under RTL, childCount otherwise), so the
        // indicator stays on the current tab.
        if (endIndex >= 0 && childCount > endIndex) {
            val endTab = getChildAt(endIndex)

            val endTabExtraWidth = getTabExtraWidth(position = currentPosition + 1).div(2)
            currentIndicatorStartX = endTab.left.toFloat() - endTabExtraWidth
            currentIndicatorEndX = endTab.right.toFloat() + endTabExtraWidth
        } else {
            currentIndicatorStartX = tempIndicatorStartX
            currentIndicatorEndX = tempIndicatorEndX
        }
        // -1 means the indicator takes the full view height
        val indicatorSize: Float = indicatorHeight.toFloat().let {
            if (it == -1f) {
                height.toFloat()
            } else {
                it
            }
        }
        // Example: height 48 and thickness 4 give a top of 44 for ALIGN_BOTTOM and 22 for
        // ALIGN_CENTER.
        val top: Float = indicatorSize.let {
            when (indicatorOffsetY) {
                ALIGN_TOP -> 0f
                ALIGN_CENTER -> (height / 2) - (it / 2)
                ALIGN_BOTTOM -> height - it
                else -> indicatorOffsetY.toFloat()
            }
        }
        val left: Float
        val right: Float
        // Equal bounds mean there is no next tab, so positionOffset is ignored.
        if (tempIndicatorStartX == currentIndicatorStartX && tempIndicatorEndX == currentIndicatorEndX) {
            if (indicatorWidth == AUTO_WIDTH) {
                right = tempIndicatorEndX
                left = tempIndicatorStartX
            } else {
                // A fixed width is centered: a tab from 0 to 100 with width 40 gives 30 to 70.
                val fakeCenter = ((tempIndicatorEndX + tempIndicatorStartX) * 0.5f)
                val fakeLeft = fakeCenter - (indicatorWidth * 0.5f)
                val fakeRight = fakeLeft + indicatorWidth
                right = fakeRight
                left = fakeLeft
            }
        } else {
            // Example at positionOffset 0.5: tab 0..100 and next tab 110..190 give AUTO_WIDTH
            // bounds 55..145, while a fixed width of 40 centers at 100, giving 80..120.
            if (indicatorWidth == AUTO_WIDTH) {
                right = (currentIndicatorEndX - tempIndicatorEndX) * positionOffset + tempIndicatorEndX
                left = (currentIndicatorStartX - tempIndicatorStartX) * positionOffset + tempIndicatorStartX
            } else {
                val startCenter = (tempIndicatorEndX + tempIndicatorStartX) * 0.5f
                val center =
                    (((currentIndicatorEndX + currentIndicatorStartX) * 0.5f) - startCenter) * positionOffset + startCenter
                left = center - indicatorWidth / 2
                right = center + indicatorWidth / 2
            }
        }
        val bottom = top + indicatorSize
        // Half the thickness gives fully rounded ends.
        val radius = if (indicatorCorner == AUTO_CORNER) {
            indicatorSize / 2
        } else {
            indicatorCorner.toFloat()
        }
        canvas.drawRoundRect(
            left,
            top,
            right,
            bottom,
            radius,
            radius,
            indicatorPaint
        )
    }

    private fun setScrollState(state: ScrollState) {
        // Repeated states and IDLE are stored with no side effect; entering SCROLL or FLING from
        // another state first calls startNestedScroll.
        if (state == scrollState || state == ScrollState.IDLE) {
            scrollState = state
            return
        }
        startNestedScroll(View.SCROLL_AXIS_VERTICAL)
        scrollState = state
    }

    @SuppressLint("Range")
    private fun setPosition(position: Int) {
        // Listeners get onPageScrolled through setPositionWithOffset before onPageSelected.
        setPositionWithOffset(
            position = position,
            offset = 0f
        )
        pageChangeListeners.forEach {
            it.onPageSelected(position)
        }
    }

    // Scrolling if (touchMode.isScrolling())
    private fun onTouchMove(x: Float, y: Float) {
        // Adding 0.5 before truncation rounds positive deltas to the nearest pixel: 7.6 becomes 8.
        val dx = (x - touchPoint.x + 0.5f).toInt()
        // In Scroll the anchor moves with each event, so each call scrolls by the distance since
        // the previous one; a move to the right lowers scrollOffset.
        if (touchMode.isScrolling()) {
            touchPoint.set(x, y)
            scrollByOffset(dx)
        } else if (touchMode == TouchMode.None) {
            val dy = (y - touchPoint.y + 0.5f).toInt()
            // A horizontal move beyond the slop starts a drag unless a horizontal nested scroll is
            // in progress; the anchor is reset so the drag starts without a jump, and the parent
            // is told not to intercept.
            if (abs(dx) > getScrollTouchSlop() && (nestedScrollAxes and View.SCROLL_AXIS_HORIZONTAL) == 0) {
                setTouchMode(TouchMode.Scroll)
                touchPoint.set(x, y)
                parent?.requestDisallowInterceptTouchEvent(true)
            } else if (abs(dy) > getScrollTouchSlop()) {
                setTouchMode(TouchMode.Forgo)
            }
        }
    }

    // Touch release will perform fling.
    private fun handleTouchRelease() {
        if (touchMode.isScrolling()) {
            // Velocity in pixels per second, capped by the maximum fling velocity.
            val velocityTracker = getVelocityTracker().apply { computeCurrentVelocity(1000, getMaxVelocity().toFloat()) }
            val velocity = velocityTracker.getXVelocity(activePointerId).toInt()
            // If neither a fling nor a spring-back started, the state drops to IDLE here.
            if (!startFling(velocity)) {
                setScrollState(ScrollState.IDLE)
            }
        } else {
            handleTapSelect()
        }
        // Runs on both paths, so each release ends in None with the velocity tracker released.
        resetTouch()
    }

    // Handle the tap select tab to change the page.
    private fun handleTapSelect() {
        // Presses held longer than 500 ms are not taps.
        if (System.currentTimeMillis() - lastTouchTime > 500L) {
            return
        }
        // touchPoint still holds the down position, because moves below the slop do not update it.
        val touchX = touchPoint.x
        val startX = getChildLeft()
        var tempStartX = startX
        val tabCount = childCount
        for (childCount in 0 until tabCount) {
            val position = getTabPositionAt(index = childCount)
            // Slot width matches layoutTabs: the tab plus its full extra width, so width 100 with
            // extra 20 gives 120, and the next slot begins after the space.
            val tabWidth = tabWidths[childCount] +
                    if (tabStyle == TabStyle.FILL) 0 else getTabExtraWidth(position = position)
            if ((tempStartX <= touchX && tempStartX + tabWidth >= touchX)) {
                val oldPosition = currentPosition
                // Listeners learn the old and tapped positions before the page changes.
                tabSelectListeners.forEach {
                    it.onTabSelected(oldPosition, position)
                }
                // With a provider the pager changes page and its events update this view; without
                // one the position is set directly.
                tabProvider
                    ?.selectPage(position)
                    ?: run {
                        setPosition(position)
                    }
                break
            } else {
                tempStartX += tabSpaceWidth + tabWidth
            }
        }
    }

    private fun smoothScrollTo(target: Int) {
        val scroller = getScroller()
        val startX = scrollOffset
        // Animates from the current scrollOffset by the difference; computeScroll feeds each step
        // to onScrollChanged.
        scroller.startScroll(startX, 0, target - startX, 0)
        postInvalidateOnAnimation()
        setScrollState(ScrollState.SCROLL)
    }

    private fun layoutTabs() {
        val startX = getChildLeft()
        var tempStartX: Int = startX
        for (i in 0 until childCount) {
            val position = getTabPositionAt(index = i)
            // Binding happens at each layout, so views show the current state after a position
            // change.
            val tabItem = getChildAt(i).takeIf { it != null } ?: continue
            tabViewProvider?.let { adapter ->
                adapter.bindTabView(
                    tabItem,
                    position,
                    tabProvider?.getTabTitle(position) ?: "",
                    getTabState(position)
                )
            }
            // Half the extra width goes on each side, so a tab scaled about its center fits its
            // widened slot; FILL slots get none.
            val extraSpace =
                if (tabStyle == TabStyle.FILL) 0 else getTabExtraWidth(position = position) / 2
            val scaleValue = getTabScale(position = position)
            tabItem.scaleX = scaleValue
            tabItem.scaleY = scaleValue
            val tabItemHeight = tabItem.measuredHeight
            val tabItemWidth = tabItem.measuredWidth
            // Tabs are centered vertically.
            val offsetY = (height - tabItemHeight) / 2
            tabItem.layout(
                tempStartX + extraSpace,
                offsetY,
                tempStartX + extraSpace + tabItemWidth,
                offsetY + tabItemHeight
            )
            // Example: start 0, width 100, extra 20 and space 10 place the tab at 10..110 and
            // start the next slot at 130.
            tempStartX = tempStartX + extraSpace + tabItemWidth + extraSpace + tabSpaceWidth
        }
    }

    // Under RTL the first child shows the last position: with 5 children index 0 maps to position
    // 4, and the mapping is its own inverse.
    private fun getTabPositionAt(index: Int) = if (isRtl()) childCount - 1 - index else index

    // The next page is PRESELECTED so factories can style the tab that is growing in.
    private fun getTabState(position: Int): TabState {
        return when (position) {
            currentPosition -> TabState.SELECTED
            currentPosition + 1 -> TabState.PRESELECTED
            else -> TabState.GENERAL
        }
    }

    // Only when the content fits inside the view does the style choose an alignment; otherwise the
    // row starts at paddingLeft. The result is shifted left by scrollOffset. Example: WRAP_CENTER,
    // width 400, no padding, content 300 starts at 50.
    private fun getChildLeft() = getContentWidth().let {
        var startX = paddingLeft
        if (it + paddingLeft + paddingRight < width) {
            when (tabStyle) {
                TabStyle.WRAP_START -> {
                    startX = if (isRtl()) {
                        width - paddingRight - it
                    } else {
                        paddingLeft
                    }
                }
                TabStyle.FILL, TabStyle.WRAP_LEFT -> {
                    startX = paddingLeft
                }
                TabStyle.WRAP_CENTER -> {
                    startX = paddingLeft + ((width - paddingLeft - paddingRight - it) / 2)
                }
                TabStyle.WRAP_END -> {
                    startX = if (isRtl()) {
                        paddingLeft
                    } else {
                        width - paddingRight - it
                    }
                }
                TabStyle.WRAP_RIGHT -> {
                    startX = width - paddingRight - it
                }
            }
        }
        startX + scrollOffset * -1
    }

    // Non-FILL content includes the extra width of the selected and next tabs, since their slots
    // are widened.
    private fun getContentWidth() = if (tabStyle == TabStyle.FILL) tabsWidth else tabsWidth +
            getTabExtraWidth(position = currentPosition) + getTabExtraWidth(position = currentPosition + 1)

    private fun isRtl(): Boolean {
        // Direction comes from the default locale, not from the view's layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    private fun getTabExtraWidth(position: Int): Int {
        // Example: width 100 and scale 1.15 give 15. A position with no stored width, beyond the
        // last tab, reads 0 from the SparseIntArray.
        return ((getTabScale(position) - 1) * tabWidths[getTabIndexForPosition(
            position
        )]).toInt()
    }

    private fun getTabScale(position: Int): Float {
        // With currentPosition outside the child range, tabs are drawn unscaled.
        return if (currentPosition in 0 until childCount) {
            // With selectedTabScale 1.2 and positionOffset 0.25, the current tab gets 1.15, the
            // next tab 1.05 and the others 1.
            val scaleOffset = selectedTabScale - 1
            val scale = if (position == currentPosition) {
                1 - positionOffset
            } else if (position == currentPosition + 1) {
                positionOffset
            } else {
                return 1f
            }
            1 + scaleOffset * scale
        } else {
            1f
        }
    }

    private fun resetTouch() {
        setTouchMode(TouchMode.None)
        recycleVelocityTracker()
    }

    private fun getDefaultScrollOffset() = 0
    private fun getFlingMaxValue() = getMaxScrollOffset()
    private fun getFlingMinValue() = minScrollOffset

    // Negative when the content is narrower than the view; onScrollChanged then clamps to
    // minScrollOffset.
    private fun getMaxScrollOffset() = getContentWidth() + paddingLeft + paddingRight - width

    private fun getMaxVelocity() = maxVelocityLazy.value

    private fun getMinVelocity() = minVelocityLazy.value

    private fun getScrollTouchSlop() = touchSlopLazy.value

    private fun getScroller() = scrollerLazy.value

    // Reused for the events of one gesture and obtained again after resetTouch recycles it.
    private fun getVelocityTracker() = (velocityTracker ?: VelocityTracker.obtain().also {
        velocityTracker = it
    })

    // Falls back to the first pointer when the active one is gone.
    private fun MotionEvent.getActivePointerIndex(onPointerUpInvoker: (() -> Unit)? = null): Int {
        var pointerIndex = findPointerIndex(activePointerId)
        if (pointerIndex < 0) {
            pointerIndex = 0
            activePointerId = getPointerId(0)
            // The callback runs only on this fallback, letting callers re-anchor when the tracked
            // pointer changes.
            onPointerUpInvoker?.invoke()
        }
        return pointerIndex
    }

    private fun recycleVelocityTracker() {
        velocityTracker?.run {
            recycle()
        }
        velocityTracker = null
    }

    /**
     * @param velocityX Fling velocity.
     * @return Whether a fling or a spring back was started.
     */
    private fun startFling(velocityX: Int): Boolean {
        // Only speeds above the minimum fling velocity fling; slower releases check for a
        // spring-back.
        val isFlingXP: Boolean = Math.abs(velocityX) > getMinVelocity()

        if (isFlingXP) {
            // The sign flips because a rightward finger fling must lower scrollOffset.
            val velocityXP = velocityX * -1
            val shouldFlingDown: Boolean = (velocityXP < 0 && scrollOffset > minScrollOffset)
            val shouldFlingUp: Boolean = (velocityXP > 0 && scrollOffset < getMaxScrollOffset())
            // There is no fling toward a bound already reached; returning false lets the caller
            // set IDLE.
            if (!shouldFlingDown && !shouldFlingUp) {
                return false
            }
            getScroller().fling(
                scrollOffset,
                0,
                velocityXP,
                0,
                minScrollOffset,
                getMaxScrollOffset(),
                0,
                0,
                0,
                0
            )
        } else {
            // springBack returns true only when the offset is outside the range and an animation
            // was started.
            val needFling = getScroller().springBack(
                scrollOffset,
                0,
                minScrollOffset,
                getMaxScrollOffset(),
                0,
                0
            )
            if (!needFling) {
                return false
            }
        }
        postInvalidateOnAnimation()
        // FLING also covers the spring-back, so onScrollChanged uses the fling bounds and stops
        // the scroller if it stalls.
        setScrollState(ScrollState.FLING)
        return true
    }

    // Same mirroring as getTabPositionAt, which is its own inverse.
    private fun getTabIndexForPosition(index: Int): Int {
        return getTabPositionAt(index)
    }

    // Scrolls the tabs by the given distance and returns the applied change.
    private fun scrollByOffset(value: Int): Int {
        val oldScrollX = scrollOffset
        // Old offset minus the drag: a drag of +12 requests 12 less scroll offset.
        onScrollChanged(oldScrollX - value, 0, oldScrollX, 0)
        return scrollOffset - oldScrollX
    }

    private fun setTouchMode(touchMode: TouchMode) {
        val oldMode = this.touchMode
        this.touchMode = touchMode
        // Only the transition into Scroll updates the scroll state; None and Forgo leave it to
        // release and computeScroll.
        if (oldMode != touchMode &&
            touchMode == TouchMode.Scroll) {
            setScrollState(ScrollState.SCROLL)
        }
    }

    /*********************************************** Constants ******************************************************/

    companion object ColorUtils {
        /**
         * Negative sentinels cannot collide with real sizes; the ALIGN values also mean offsets of
         * -1 to -3 cannot be used as pixel positions.
         */
        const val AUTO_WIDTH = -1

        const val AUTO_CORNER = -1

        const val ALIGN_TOP = -1

        const val ALIGN_CENTER = -2

        const val ALIGN_BOTTOM = -3
        /**
         * Blends channel by channel, alpha included: ratio 0.5 between red 255 and 0 gives 127,
         * since the fraction is truncated.
         */
        fun blendColors(
            color1: Int, color2: Int,
            @FloatRange(from = 0.0, to = 1.0) ratio: Float
        ): Int {
            val aI: Int = clamp(lerpInt(getAlpha(color1), getAlpha(color2), ratio), 0, 255)
            val rI: Int = clamp(lerpInt(getRed(color1), getRed(color2), ratio), 0, 255)
            val gI: Int = clamp(lerpInt(getGreen(color1), getGreen(color2), ratio), 0, 255)
            val bI: Int = clamp(lerpInt(getBlue(color1), getBlue(color2), ratio), 0, 255)
            return Color.argb(aI, rI, gI, bI)
        }

        private fun getAlpha(color: Int): Int {
            return Color.alpha(color)
        }

        private fun clamp(a: Int, min: Int, max: Int): Int {
            var a = a
            if (a < min) {
                a = min
            }
            if (a > max) {
                a = max
            }
            return a
        }

        private fun getBlue(color: Int): Int {
            return Color.blue(color)
        }

        private fun lerpInt(startValue: Int, endValue: Int,
                    @FloatRange(from = 0.0, to = 1.0) fraction: Float): Int {
            // Truncates toward zero rather than rounding.
            return (startValue + fraction * (endValue - startValue)).toInt()
        }

        private fun getGreen(color: Int): Int {
            return Color.green(color)
        }

        private fun getRed(color: Int): Int {
            return Color.red(color)
        }

    }

    /************************************************ Enums *********************************************************/
    enum class ScrollState {
        IDLE, SCROLL, FLING
    }

    enum class TouchMode {
        None, Scroll, Forgo;

        fun isScrolling() = this == Scroll
    }

    /**
     * 0. 默认使用 WRAP_START 来展示 Tabs.
     * 1. WRAP_LEFT   Tabs 的宽度为所有 Tab 视图的宽度总和(无需考虑 TabSpace, Scale 等因素)，它们会贴在左边.
     * 2. WRAP_CENTER Tabs 的宽度为所有 Tab 视图的宽度总和(无需考虑 TabSpace, Scale 等因素)，Tabs 整体展示在中间.
     * 3. WRAP_RIGHT  Tabs 的宽度为所有 Tab 视图的宽度总和(无需考虑 TabSpace, Scale 等因素)，Tabs 整体展示在右边.
     * 4. WRAP_START  Tabs 的宽度为所有 Tab 视图的宽度总和(无需考虑 TabSpace, Scale 等因素)，Tabs 整体展示在前面，RTL
     *                语言从右边开始，反之，从左边开始.
     * 5. WRAP_END    Tabs 的宽度为所有视图的宽度总和(无需考虑 TabSpace, Scale 等因素)，Tabs 整体展示在后面，RTL 语言
     *                从左边开始，反之，从右边开始.
     * 6. FILL        TabLayout 自动计算每个 Tab 的宽度，各个 Tab 平均宽度.
     */
    enum class TabStyle {
        WRAP_START,
        WRAP_LEFT,
        WRAP_CENTER,
        WRAP_END,
        WRAP_RIGHT,
        /**
         * FILL gives equal widths only under an exact width; its slots get no extra width and
         * setPositionWithOffset does not scroll for it.
         */
        FILL
    }

    enum class TabState {
        /**
         * Passed to bindTabView so the factory can style each tab.
         */
        GENERAL,
        SELECTED,
        PRESELECTED
    }

    /************************************************* Interfaces *******************************************************/

    interface PageChangeListener {
        /**
         * positionOffset is the value as received from the provider, before clamping.
         */
        fun onPageScrolled(position: Int, @FloatRange(from = 0.0, to = 1.0) positionOffset: Float)

        fun onPageSelected(position: Int)
    }

    interface TabSelectListener {
        /**
         * Called on a tap before the page changes, with the previous and tapped positions.
         */
        fun onTabSelected(oldIndex: Int, index: Int)
    }

    interface TabViewFactory {
        /**
         * createTabView runs once per new child; bindTabView runs at each populate and layout.
         */
        fun createTabView(position: Int, tabName: CharSequence): View

        fun bindTabView(view: View, position: Int, tabName: CharSequence, itemState: TabState)
    }

    // Implementations report page movement to the listener set through setPageListener and stop
    // forwarding after detach.
    interface TabProvider {
        fun getCount(): Int

        fun setPageListener(listener: PageChangeListener)

        fun selectPage(position: Int)

        fun detach()

        fun getTabTitle(position: Int): CharSequence
    }

    /************************************************* Viewpager1 Implementation ****************************************/

    class ViewPagerProvider(private val viewPager: ViewPager) : TabProvider,
        ViewPager.OnPageChangeListener {
        private var pageListener: PageChangeListener? = null
        /**
         * The pager must already have an adapter when this provider is created; the count is read
         * from that adapter, so a later adapter swap is not seen.
         */
        private val adapter = viewPager.adapter!!

        init {
            // Stays registered with the pager; detach only drops the forwarding target.
            viewPager.addOnPageChangeListener(this)
        }

        override fun getCount(): Int {
            return adapter.count
        }

        override fun selectPage(position: Int) {
            viewPager.currentItem = position
        }

        override fun setPageListener(listener: PageChangeListener) {
            pageListener = listener
        }

        override fun getTabTitle(position: Int): CharSequence {
            // A null page title becomes an empty string.
            return adapter.getPageTitle(position) ?: ""
        }

        override fun detach() {
            pageListener = null
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // The pixel offset is dropped; only the fraction is forwarded.
            pageListener?.onPageScrolled(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            pageListener?.onPageSelected(position)
        }

        /**
         * Scroll state changes are not forwarded.
         */
        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * ViewPager2 doesn't provide the pageTitle from the ViewPager's PagerAdapter,so
     * you have to provide the pageTitle function
     * @param viewPager ViewPager2
     * @param tabNameProvider Function1<Int, CharSequence>
     */
    class ViewPager2Provider(
        private val viewPager: ViewPager2,
        private val tabNameProvider: (position: Int) -> CharSequence
    ) : TabProvider, ViewPager2.OnPageChangeCallback() {
        private var pageListener: PageChangeListener? = null
        /**
         * As with the first pager type, an adapter must be set before construction, and the count
         * comes from that adapter.
         */
        private val adapter = viewPager.adapter!!

        init {
            // Stays registered with the pager; detach only drops the forwarding target.
            viewPager.registerOnPageChangeCallback(this)
        }

        override fun getCount(): Int {
            return adapter.itemCount
        }

        override fun selectPage(position: Int) {
            viewPager.currentItem = position
        }

        override fun setPageListener(listener: PageChangeListener) {
            pageListener = listener
        }

        override fun getTabTitle(position: Int): CharSequence {
            // Titles come from the caller's function, not from the adapter.
            return tabNameProvider.invoke(position)
        }

        override fun detach() {
            pageListener = null
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            pageListener?.onPageScrolled(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            pageListener?.onPageSelected(position)

        }
    }
}
