/*
 * A FrameLayout that places top-gravity children above its top edge as a header and bottom-gravity
 * children below its bottom edge as a footer, then moves content vertically through a
 * NestedScrollController. Touch, nested-scroll parent and nested-scroll child calls are all passed
 * to that controller, and the controller reports offset and state changes back through onScrolled
 * and onScrollStateChanged, which fan out to the registered listeners. The controller's bounds are
 * lambdas that read footerHeight, the negated headerHeight and 0 when called, so they follow the
 * heights that each onLayout pass recomputes.
 */
package ui.decorator

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParent3

import com.landaren.desktopportal.R
import app.widget.NestedScrollController

open class DecoratorLayout : FrameLayout, NestedScrollingParent3, NestedScrollingParent, NestedScrollingParent2,
    NestedScrollingChild3, NestedScrollingChild, NestedScrollingChild2,
    NestedScrollController.OnScrollListener {

    /**view查找Id缓存*/
    private var viewCache: HashMap<Int, View?>? = null
    /**Header的高*/
    var headerHeight: Int = 0
        private set
    /**Footer的高*/
    var footerHeight: Int = 0
        private set
    /**滚动器*/
    private val scrollHelper: NestedScrollController by lazy {
        // Built lazily on first access, which can be from the constructor through setSelfFirst or
        // a property setter; because the bounds are lambdas, a later layout that changes header or
        // footer height is seen without rebuilding the controller.
        NestedScrollController(
            this, { footerHeight }, { -1 * headerHeight }, { 0 }, ::scrollFilter
        ).apply { listener = this@DecoratorLayout }
    }

    /**
     * Nothing stops duplicates, so a listener added twice is called twice per event, and
     * removeScrollListener drops only the first match.
     */
    private val scrollListeners = ArrayList<NestedScrollController.OnScrollListener>()
    /**
     * Read by scrollFilter on every call, so changing it at runtime takes effect on the next
     * scroll without relayout.
     */
    var isKeepContent: Boolean = false

    /**保持内容时, 垂直居中的子View不参与滚动*/
    private fun scrollFilter(child: View): Boolean {
        // With keep-content off, every child passes the filter.
        if (!this.isKeepContent) return true
        val lp = child.layoutParams
        // Children whose params are not FrameLayout params also pass.
        if (lp == null || lp !is FrameLayout.LayoutParams) return true
        // The mask isolates vertical gravity, so CENTER (which includes CENTER_VERTICAL) is
        // filtered out too, while TOP or CENTER_HORIZONTAL alone passes.
        return lp.gravity and Gravity.VERTICAL_GRAVITY_MASK != Gravity.CENTER_VERTICAL
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Without XML attributes none of these settings are applied and the controller keeps its
        // own defaults for them.
        if (attrs == null) return
        val att = context.obtainStyledAttributes(attrs, R.styleable.DecoratorLayout, defStyleAttr, 0)
        this.isKeepContent = att.getBoolean(R.styleable.DecoratorLayout_isKeepContent, false)
        setSelfFirst(att.getBoolean(R.styleable.DecoratorLayout_isSelfFirst, false))
        this.nestedScrollEnable = att.getBoolean(R.styleable.DecoratorLayout_nestedScrollEnable, true)
        // The attribute integer is used as an enum ordinal, so it must lie within
        // Direction.values() or indexing throws.
        this.flingMode = NestedScrollController.Direction.values()[att.getInt(R.styleable.DecoratorLayout_flingMode, NestedScrollController.Direction.UP.ordinal)]
        // The default is the flingMode just set above, so XML that sets only flingMode applies it
        // to nested flings as well; this read must stay after the previous line.
        this.nestedFlingMode = NestedScrollController.Direction.values()[att.getInt(R.styleable.DecoratorLayout_nestedFlingMode, flingMode.ordinal)]
        att.recycle()
    }

    /**是否启用自身优先滚动机制*/
    fun setSelfFirst(isSelfFirst: Boolean) {
        // Self-first scrolling is stored as the controller's flingEnabled flag.
        this.scrollHelper.flingEnabled = isSelfFirst
    }

    /**查找View, 带缓存*/
    open fun findViewCached(id: Int): View? {
        // The map is created on the first lookup and reused afterwards.
        val cache = this.viewCache ?: HashMap<Int, View?>().also { this.viewCache = it }
        var result = cache[id]
        // A null found earlier is stored but not treated as a hit, so a missing id is searched
        // again on every call.
        if (result != null) return result
        result = findViewById<View>(id)
        cache[id] = result
        return result
    }

    /**清除View缓存*/
    open fun clearCache() {
        // Cached views stay referenced even after removal from the hierarchy until this is called.
        this.viewCache?.clear()
    }

    /**处理滚动*/
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // The controller is consulted only when FrameLayout's own intercept returns false, because
        // || short-circuits.
        return super.onInterceptTouchEvent(ev) || scrollHelper.onInterceptTouchEvent(ev)
    }

    /**处理滚动*/
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Likewise the controller sees the event only if the superclass did not consume it.
        return super.onTouchEvent(event) || scrollHelper.onTouchEvent(event)
    }

    /**方向*/
    override fun getNestedScrollAxes(): Int {
        return scrollHelper.getNestedScrollAxes()
    }

    /**
     * Reads and writes the controller's touchDirection; nothing is stored in this class.
     */
    var flingMode: NestedScrollController.Direction
        get() = scrollHelper.touchDirection
        set(value) {
            scrollHelper.touchDirection = value
        }

    /**嵌套滚动时子滚动的方向*/
    var nestedFlingMode: NestedScrollController.Direction
        get() = scrollHelper.nestedDirection
        set(value) {
            scrollHelper.nestedDirection = value
        }

    /**
     * Both methods call the controller's scrollTo; scrollBy adds x and y to the current position.
     */
    override fun scrollBy(x: Int, y: Int) {
        // The y base is the controller's currentOffset rather than View.scrollY, while x uses
        // scrollX; with an offset of 30, scrollBy(0, 10) calls scrollTo(scrollX, 40).
        scrollHelper.scrollTo(scrollX + x, scrollHelper.currentOffset + y)
    }

    override fun scrollTo(x: Int, y: Int) {
        scrollHelper.scrollTo(x, y)
    }

    /**平滑滚动到偏移量*/
    fun scrollByOffset(offsetY: Int, duration: Int) {
        // offsetY is handed to smoothScrollTo as the target, not added to the current offset.
        scrollHelper.smoothScrollTo(offsetY, duration)
    }

    /**滚动事件回调*/
    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Overridden only to widen visibility to public; behaviour is View's.
        super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Every nested-scroll parent callback here and below, untyped and typed, is forwarded
     * unchanged to the controller.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int): Boolean {
        return scrollHelper.onStartNestedScroll(child, target, axes)
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int) {
        scrollHelper.onNestedScrollAccepted(child, target, axes)
    }

    override fun onStopNestedScroll(target: View) {
        scrollHelper.onStopNestedScroll(target)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        scrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        scrollHelper.onNestedPreScroll(target, dx, dy, consumed)
    }

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return scrollHelper.onNestedFling(target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        return scrollHelper.onNestedPreFling(target, velocityX, velocityY)
    }

    /**
     * The controller advances any running scroll animation from here during drawing.
     */
    override fun computeScroll() {
        scrollHelper.computeScroll()
    }

    /**回弹通知*/
    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // Also only widened to public.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        scrollHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        scrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        scrollHelper.onStopNestedScroll(target, type)
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        scrollHelper.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        scrollHelper.onNestedPreScroll(target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        return scrollHelper.onStartNestedScroll(child, target, axes, type)
    }

    /**嵌套滚动锁*/
    var lockScroll: Boolean
        get() = scrollHelper.touchDisabled
        set(value) {
            // Stored as the controller's touchDisabled flag.
            scrollHelper.touchDisabled = value
        }

    /**嵌套滚动开关*/
    var nestedScrollEnable: Boolean
        get() = scrollHelper.nestedEnabled
        set(value) {
            // Maps to nestedEnabled, a controller member separate from the one
            // setNestedScrollingEnabled calls.
            scrollHelper.nestedEnabled = value
        }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        scrollHelper.setNestedScrollingEnabled(enabled)
    }

    /**目前滚动偏移量*/
    val scrollOffset: Int get() {
        // This is the controller's offset, which scrollBy uses as its y base instead of
        // View.scrollY.
        return scrollHelper.currentOffset
    }

    /**
     * The nested-scroll child methods from here on delegate to the controller as well, so this
     * view can pass scroll up to its own parent.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        return scrollHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        return scrollHelper.stopNestedScroll()
    }

    override fun hasNestedScrollingParent(): Boolean {
        return scrollHelper.hasNestedScrollingParent()
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?): Boolean {
        return scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return scrollHelper.isNestedScrollingEnabled()
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return scrollHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return scrollHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return scrollHelper.startNestedScroll(axes, type)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?, type: Int): Boolean {
        return scrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return scrollHelper.hasNestedScrollingParent(type)
    }

    override fun stopNestedScroll(type: Int) {
        return scrollHelper.stopNestedScroll(type)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int, consumed: IntArray) {
        scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed)
    }

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?, type: Int): Boolean {
        return scrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type)
    }

    override fun onScrolled(offsetY: Int, dy: Int) {
        // Listeners are notified in registration order.
        this.scrollListeners.forEach { it.onScrolled(offsetY, dy) }
    }

    fun addScrollListener(scrollListener: NestedScrollController.OnScrollListener) {
        this.scrollListeners.add(scrollListener)
    }

    override fun onScrollStateChanged(newState: NestedScrollController.ScrollState) {
        this.scrollListeners.forEach { it.onScrollStateChanged(newState) }
    }

    fun removeScrollListener(scrollListener: NestedScrollController.OnScrollListener) {
        this.scrollListeners.remove(scrollListener)
    }

    /**位置参数*/
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val h = height
        val w = width
        // Heights are reset every pass, then rebuilt below as the tallest top and bottom child, so
        // removing a header shrinks the range on the next layout.
        this@DecoratorLayout.headerHeight = 0
        this@DecoratorLayout.footerHeight = 0
        // The controller's offset is applied with 0 before children are repositioned.
        scrollHelper.applyOffset(false, 0)
        for (idx in 0 until childCount) {
            val child = getChildAt(idx) ?: continue
            if (child.visibility == View.GONE) continue
            // Measured sizes are clamped to the parent; a child measured 1200 tall in a 1000-tall
            // parent is placed as 1000.
            var cw = if (child.measuredWidth >= w) w else child.measuredWidth
            var ch = if (child.measuredHeight >= h) h else child.measuredHeight
            val p = child.layoutParams as FrameLayout.LayoutParams
            val top = when (p.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> {
                    // Vertically centred children are re-measured to exactly fill the parent when
                    // they do not already, and start at top 0.
                    if (ch != h || cw != w) {
                        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
                        ch = h
                        cw = w
                    }
                    0
                }
                // apply returns ch unchanged, so top is -ch: a 150-tall header is laid out from
                // -150 to 0, fully above the visible area.
                Gravity.TOP -> {
                    -1 * ch
                        .apply { if (this@DecoratorLayout.headerHeight < ch) this@DecoratorLayout.headerHeight = ch }
                }
                // A footer starts at the parent's bottom edge h, fully below the visible area.
                Gravity.BOTTOM -> {
                    h
                        .apply { if (this@DecoratorLayout.footerHeight < ch) this@DecoratorLayout.footerHeight = ch }
                }
                else -> 0
            }
            // Left is always 0, so horizontal gravity and margins are not used in placement.
            child.layout(0, top, cw, ch + top)
        }
    }

    fun onRelease(): Boolean {
        return scrollHelper.onRelease()
    }

    /**刷新复位*/
    fun onRefreshing() {
        // Resets the controller to its default position directly, while onFinish below animates
        // back to it.
        scrollHelper.resetToDefault()
    }

    fun onFinish() {
        scrollHelper.smoothScrollToDefault()
    }

}
