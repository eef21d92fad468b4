/*
 * Moves a ViewGroup's children up and down together by one shared offset, driven both by the
 * group's own touch gestures and by nested scrolls of its descendants, and passes leftover scroll
 * on to the group's own nested-scrolling parent. Touch events enter through onInterceptTouchEvent
 * and onTouchEvent, which share one touch state, one velocity tracker and the last touch point.
 * Drags go through scrollBy, and releases go through fling2 into an OverScroller. Descendant
 * scrolls arrive through the parent callbacks, which take part of each move before or after the
 * descendant and hand the rest upward through childHelper. Every move ends in setOffset, which
 * clamps the offset, shifts the accepted children by the change and notifies the listener.
 */
package app.widget

import android.graphics.PointF
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.NestedScrollingParent
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Moves the target's children vertically by a tracked offset, driven by touch
 * events and by nested scrolling of its descendants.
 */
class NestedScrollController(
    private val target: ViewGroup,
    private val maxOffsetProvider: () -> Int,
    private val minOffsetProvider: () -> Int,
    private val defaultOffsetProvider: () -> Int,
    private val scrollFilter: (View) -> Boolean = { true }
) : NestedScrollingParent3, NestedScrollingParent, NestedScrollingParent2,
    NestedScrollingChild3, NestedScrollingChild, NestedScrollingChild2 {
    // None lasts until a vertical move passes the slop (Scroll) or a horizontal one does (Forgo).
    // Scroll is also entered on a down that stops a running animation, and only Scroll makes the
    // controller intercept and consume touch.
    enum class TouchState {
        None,
        Scroll,
        Forgo;

        fun isScrolling() = this == Scroll
    }

    // opposite swaps UP and DOWN and leaves NONE and BOTH unchanged; allowsUp and allowsDown gate
    // what onNestedPreFling reports.
    enum class Direction {
        NONE,
        UP,
        DOWN,
        BOTH;

        fun allowsUp() = this == UP || this == BOTH
        fun allowsDown() = this == DOWN || this == BOTH
        fun opposite() = when {
            this == UP -> DOWN
            this == DOWN -> UP
            else -> this
        }
    }

    // The listener hears every setScrollState call, including repeats of the current state, and
    // each change to a state other than IDLE also starts a vertical nested scroll with the parent.
    enum class ScrollState {
        IDLE,
        SCROLL,
        FLING
    }

    // onScrolled receives the change made by each setOffset call (new minus old, possibly 0) and
    // the offset that results.
    interface OnScrollListener {
        fun onScrolled(dy: Int, offset: Int)
        fun onScrollStateChanged(state: ScrollState)
    }

    // When set, both touch entry points return false at once and onStartNestedScroll refuses every
    // descendant.
    var touchDisabled: Boolean = false
    var touchDirection: Direction = Direction.BOTH
    // NONE makes onStartNestedScroll refuse non-touch nested scrolls, and onNestedPreFling reports
    // a fling as consumed only in the directions this allows.
    var nestedDirection: Direction = Direction.BOTH
    var nestedEnabled: Boolean = true
    // When false, onNestedPreFling never flings, and onNestedPreScroll takes only the part of a
    // move that brings the offset back toward the default.
    var flingEnabled: Boolean = false
    var listener: OnScrollListener? = null
    // A larger offset moves the children up, because setOffset shifts each child by the negative
    // of the change; the starting value is read from the default provider once, at construction.
    var currentOffset = defaultOffsetProvider()
        private set

    // setOffset uses these bounds in place of the providers only while the scroll state is FLING;
    // fling2 resets them for each fling direction.
    private  var flingMaxOffset = maxOffsetProvider()
    private  var flingMinOffset = minOffsetProvider()

    private  val lastTouch = PointF()
    // Lazy, so target.context is first read when the scroller or a touch constant is actually
    // needed.
    private  val scroller by lazy { OverScroller(target.context) }
    private  val touchSlop by lazy { ViewConfiguration.get(target.context).scaledTouchSlop }
    private  val minFlingVelocity by lazy { ViewConfiguration.get(target.context).scaledMinimumFlingVelocity }
    private  val maxFlingVelocity by lazy { ViewConfiguration.get(target.context).scaledMaximumFlingVelocity }

    private  var velocityTracker: VelocityTracker? = null
    // The pointer whose coordinates drive the drag; it is set on each down and moved by
    // onPointerUp or resolvePointerIndex.
    private  var activePointerId = 0
    private  var touchState = TouchState.None
    private  var scrollState = ScrollState.IDLE

    // Scratch arrays reused on every event. scrollConsumed serves the shorter onNestedScroll
    // overloads, preScrollConsumed receives the parent's share in pre-scroll and in setOffset's
    // dispatch, and windowOffset receives the parent's shift in the window.
    private  val scrollConsumed = IntArray(2)
    private  val preScrollConsumed = IntArray(2)
    private  val windowOffset = IntArray(2)

    private  var flingDirection = Direction.BOTH
    private  val parentHelper by lazy { NestedScrollingParentHelper(target) }
    private  val childHelper by lazy { NestedScrollingChildHelper(target) }


    // With animate, the move goes through setOffset at once, so children shift, any clamped
    // remainder goes to the parent and the listener hears. Without it, only the stored number
    // changes and the children stay where they are, so later changes are measured from the new
    // number.
    fun applyOffset(animate: Boolean = true, offset: Int = defaultOffsetProvider()) {
        if (animate) {
            setOffset(0, offset, 0, currentOffset)
        } else {
            currentOffset = offset
        }
    }

    // If the tracked pointer is absent from this event, the event's first pointer is adopted,
    // onReset runs if given, and index 0 is returned.
    private  fun resolvePointerIndex(event: MotionEvent, onReset: (() -> Unit)? = null): Int {
        val pointerIndex = event.findPointerIndex(activePointerId)

        return if (pointerIndex < 0) {
            activePointerId = event.getPointerId(0)
            onReset?.invoke()
            0
        } else {
            pointerIndex
        }
    }

    // Starts a fling (or a spring back when too slow); the fling is bounded by the default offset.
    private  fun fling2(velocityY: Int, direction: Direction): Boolean {
        // velocityY is in finger terms: positive means the finger moves down, which lowers the
        // offset. Example: default 0, min -200, max 300, offset 150, velocityY 2000: the bounds
        // become 0..300, the scroller heads for lower values, and setOffset stops the offset at 0.
        if (velocityY > 0) {
            flingMinOffset = defaultOffsetProvider()
            flingMaxOffset = maxOffsetProvider()
        }
        if (velocityY < 0) {
            flingMaxOffset = defaultOffsetProvider()
            flingMinOffset = minOffsetProvider()
        }
        when {
            // The velocity is negated into offset terms, and a fling is refused with false when
            // the offset already sits at the bound it heads for.
            abs(velocityY) > minFlingVelocity -> {
                val velocity = -velocityY
                if ((velocity < 0 && currentOffset <= minOffsetProvider() ||
                            velocity > 0 && currentOffset >= maxOffsetProvider())
                ) {
                    return false
                }
                scroller.fling(
                    0, currentOffset, 0, velocity,
                    0, 0, minOffsetProvider(), maxOffsetProvider(), 0, 0
                )
            }
            // A slow release springs back only when the offset lies outside [min, max]; inside
            // that range springBack starts nothing and fling2 returns false.
            scroller.springBack(0, currentOffset, 0, 0, minOffsetProvider(), maxOffsetProvider()) -> {
            }
            else -> return false
        }
        // The invalidation lets computeScroll run, and the FLING state switches setOffset over to
        // the fling bounds.
        flingDirection = direction
        invalidateScroll()
        setScrollState(ScrollState.FLING)
        return true
    }

    // Half a pixel is added before truncating. While scrolling, each move is applied relative to
    // the previous event; while None, differences are measured from the down point, so slow moves
    // add up until they pass the slop.
    private  fun onTouchMove(eventX: Float, eventY: Float) {
        val diffX = (eventX - lastTouch.x + .5f).toInt()
        val diffY = (eventY - lastTouch.y + .5f).toInt()
        when {
            touchState.isScrolling() -> {
                lastTouch.set(eventX, eventY)
                scrollBy(diffY)
            }
            touchState == TouchState.None -> when {
                // A drag starts only while no descendant holds a vertical nested scroll here.
                // lastTouch is reset so the slop distance is not applied as a jump, and the parent
                // is asked not to intercept the rest of the gesture.
                abs(diffY) > touchSlop &&
                        (nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL) == 0 -> {
                    setTouchState(TouchState.Scroll)
                    lastTouch.set(eventX, eventY)
                    target.parent?.requestDisallowInterceptTouchEvent(true)
                }
                // A horizontal move past the slop gives up this gesture. Forgo stays in place
                // until a later up, cancel or down resets it.
                abs(diffX) > touchSlop -> {
                    setTouchState(TouchState.Forgo)
                }
            }
        }
    }

    private fun getTouchX(ev: MotionEvent) = ev.getX(resolvePointerIndex(ev))
    // dy is a finger delta. At offset 50, dy 20 targets 30; if min is 40, the clamp gives 40 and
    // the result is -10, the change actually made.
    private  fun scrollBy(dy: Int): Int {
        val oldOffset = currentOffset
        val newOffset = oldOffset - dy
        setOffset(0, newOffset, 0, oldOffset)
        return currentOffset - oldOffset
    }

    private  fun getTouchY(ev: MotionEvent) = ev.getY(resolvePointerIndex(ev))

    // When the tracked pointer lifts, tracking moves to another pointer and positions and velocity
    // are rebased on it.
    private fun onPointerUp(ev: MotionEvent) {
        // Only the lift of the tracked pointer matters; the replacement is whichever of the first
        // two pointers stayed down, and the tracker is cleared so velocities from two fingers are
        // not mixed.
        if (ev.getPointerId(ev.actionIndex) == activePointerId) {
            val newIndex = if (ev.actionIndex == 0) 1 else 0
            activePointerId = ev.getPointerId(newIndex)
            lastTouch.set(ev.getX(newIndex), ev.getY(newIndex))
            obtainVelocityTracker().clear()
        }
    }
    // The scroll state is left as it is; onTouchUp and computeScroll settle it.
    private  fun resetTouch() {
        setTouchState(TouchState.None)
        recycleVelocityTracker()
    }

    private  fun setScrollState(state: ScrollState) {
        if (state != scrollState) {
            if (state != ScrollState.IDLE) {
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }
        }
        scrollState = state
        listener?.onScrollStateChanged(state)
    }


    // Only a change into Scroll moves the scroll state. Leaving Scroll does not, so the callers
    // that end a drag must set it themselves.
    private  fun setTouchState(state: TouchState) {
        val prevState = touchState
        touchState = state
        if (prevState != state && state == TouchState.Scroll) {
            setScrollState(ScrollState.SCROLL)
        }
    }

    // Obtained on first use and held until resetTouch recycles it.
    private  fun obtainVelocityTracker(): VelocityTracker {
        val velocityTracker = velocityTracker
        if (velocityTracker != null) {
            return velocityTracker
        }
        val newVelocityTracker = VelocityTracker.obtain()
        this.velocityTracker = newVelocityTracker
        return newVelocityTracker
    }

    // Velocity is in pixels per second (units of 1000 ms), capped at the maximum fling velocity.
    // If fling2 starts nothing, the state returns to IDLE, and resetTouch runs in every case so
    // the next gesture starts in None.
    private  fun onTouchUp() {
        if (touchState.isScrolling()) {
            val velocityTracker = obtainVelocityTracker()
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
            val velocityY = velocityTracker.getYVelocity(activePointerId)
            if (!fling2(velocityY.toInt(), touchDirection)) {
                setScrollState(ScrollState.IDLE)
            }
        }
        resetTouch()
    }

    private  fun onTouchCancel(eventX: Float, eventY: Float) {
        resetTouch()
    }

    // The invalidation is posted for the next animation frame, which is what lets computeScroll
    // run again.
    private  fun invalidateScroll() {
        target.postInvalidateOnAnimation()
    }

    private  fun recycleVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    // Each call that finds the scroller running moves to its current Y through setOffset and posts
    // another invalidation, so an animation only advances while this keeps being called. Once the
    // scroller is done, the state becomes IDLE unless a drag holds it.
    fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(0, scroller.currY, 0, currentOffset)
            invalidateScroll()
        } else {
            if (!touchState.isScrolling()) {
                setScrollState(ScrollState.IDLE)
            }
        }
    }


    // Moves to the offset dy (clamped), shifts the filtered children and reports the rest to the parent.
    fun setOffset(dx: Int, dy: Int, consumedX: Int, consumedY: Int) {
        // During a fling, the narrower bounds set by fling2 apply; otherwise the providers are
        // read anew on each call. If max is below min, min wins.
        val isFling = scrollState == ScrollState.FLING
        val maxOffset = if (isFling) flingMaxOffset else maxOffsetProvider()
        val minOffset = if (isFling) flingMinOffset else minOffsetProvider()

        currentOffset = dy
        if (dy > maxOffset) {
            currentOffset = maxOffset
        }
        if (currentOffset < minOffset) {
            currentOffset = minOffset
        }
        // Example: max 100, offset 80, dy 130: the offset becomes 100, diff is 20, each accepted
        // child moves by -20, and the unconsumed 30 goes to the parent with diff as the consumed
        // part.
        val diff = currentOffset - consumedY

        val unconsumed = dy - currentOffset
        when (diff) {
            0 -> {
                // No change during a fling means a bound was hit, so the scroller stops and the
                // next computeScroll reports IDLE.
                if (isFling && !scroller.isFinished()) {
                    scroller.abortAnimation()
                }
            }
            else -> {
                for (i in 0 until childCount) {
                    target.getChildAt(i)?.also { child ->
                        if (scrollFilter(child)) {
                            child.offsetTopAndBottom(diff * -1)
                        }
                    }
                }
            }
        }

        if (unconsumed != 0) {
            // The remainder is reported as non-touch while flinging, so the parent can tell it
            // apart from a drag.
            dispatchNestedScroll(
                0,
                diff,
                0,
                unconsumed,
                windowOffset,
                if (isFling) ViewCompat.TYPE_NON_TOUCH else ViewCompat.TYPE_TOUCH,
                preScrollConsumed
            )
        }
        // The listener is called even when nothing moved.
        listener?.onScrolled(diff, currentOffset)
    }

    // dx is ignored. While an animation runs, the offset jumps to dy and, if springBack is set, a
    // spring back toward the range 0 to max starts from there; otherwise the call is a plain
    // scrollTo.
    public  fun settle(dx: Int, dy: Int, smooth: Boolean, springBack: Boolean) {
        if (!scroller.isFinished) {
            setOffset(0, dy, 0, currentOffset)
            if (springBack) {
                scroller.springBack(0, currentOffset, 0, 0, 0, maxOffsetProvider())
            }
            invalidateScroll()
        } else {
            scrollTo(dx, dy)
        }
    }


    fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (touchDisabled) {
            return false
        }
        if (touchState == TouchState.Forgo) {
            // The rest of a forgone gesture passes to the children; a new down starts afresh, as a
            // child may take the up or cancel.
            if (ev?.actionMasked != MotionEvent.ACTION_DOWN) {
                return false
            }
            resetTouch()
        }
        var shouldIntercept = true

        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down during a running animation stops it where it is and enters Scroll, so the
                // touch catches the moving content and is intercepted at once.
                activePointerId = ev.getPointerId(0)
                lastTouch.set(getTouchX(ev), getTouchY(ev))
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    scroller.computeScrollOffset()
                    setTouchState(TouchState.Scroll)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Inside this branch the event is known to be non-null, since its action matched.
                onPointerUp(ev!!)
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchState.isScrolling()) {
                    // Movements are recorded only while dragging, so the velocity sample starts
                    // after the slop is passed.
                    obtainVelocityTracker().addMovement(ev)
                }
                onTouchMove(getTouchX(ev), getTouchY(ev))
            }
            MotionEvent.ACTION_UP -> {
                if (touchState.isScrolling()) {
                    obtainVelocityTracker().addMovement(ev)
                }
                onTouchUp()
            }

            MotionEvent.ACTION_CANCEL -> {
                // The coordinates are read but not used; cancel only resets the touch state.
                onTouchCancel(getTouchX(ev), getTouchY(ev))
            }
            else -> {
            }
        }
        // Only an active drag is intercepted; other events pass through to children.
        shouldIntercept = touchState.isScrolling()
        return shouldIntercept

    }


    // Mirrors the intercept path on the same shared state and returns true only while a drag is in
    // progress.
    fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (touchDisabled) {
            return false
        }
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                lastTouch.set(getTouchX(ev), getTouchY(ev))
                if (!scroller.isFinished) {
                    scroller.abortAnimation()
                    scroller.computeScrollOffset()
                    setTouchState(TouchState.Scroll)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                onPointerUp(ev!!)
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchState.isScrolling()) {
                    obtainVelocityTracker().addMovement(ev)
                }
                onTouchMove(getTouchX(ev), getTouchY(ev))
            }
            // Unlike onInterceptTouchEvent, no final movement is added to the tracker before the
            // velocity is computed.
            MotionEvent.ACTION_UP -> onTouchUp()
            MotionEvent.ACTION_CANCEL -> onTouchCancel(getTouchX(ev), getTouchY(ev))
            else -> return touchState == TouchState.Scroll
        }
        return touchState == TouchState.Scroll
    }


    // The scroller animates from the current offset to offset with its default duration. The state
    // is SCROLL, not FLING, so setOffset clamps to the providers' bounds.
    private  fun startSmoothScroll(offset: Int) {
        flingDirection = Direction.BOTH

        scroller.startScroll(
            0,
            currentOffset,
            0,
            offset - currentOffset
        )
        invalidateScroll()
        setScrollState(ScrollState.SCROLL)
    }

    // These forwarders reach the target's own nested-scrolling parent through childHelper; that
    // helper starts no nested scroll unless nested scrolling has been enabled through
    // setNestedScrollingEnabled.
    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        childHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean =
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean = childHelper.dispatchNestedScroll(
        dxConsumed,
        dyConsumed,
        dxUnconsumed,
        dyUnconsumed,
        offsetInWindow,
        type
    )

    // These are the axes accepted from a descendant; they are cleared when it stops, and
    // onTouchMove refuses to start its own drag while the vertical axis is set.
    override fun getNestedScrollAxes(): Int = parentHelper.nestedScrollAxes

    override fun hasNestedScrollingParent(): Boolean =
        childHelper.hasNestedScrollingParent()

    override fun hasNestedScrollingParent(type: Int): Boolean =
        childHelper.hasNestedScrollingParent(type)

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    // velocityY is in the descendant's scroll sense, so it is negated into the finger sense fling2
    // expects. If a fling starts here, the parent is told the fling is consumed.
    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        val velocity = -velocityY.toInt()
        if (fling2(velocity, if (consumed) Direction.NONE else nestedDirection)) {
            dispatchNestedFling(velocityX, velocityY, true)
            return true
        }
        return dispatchNestedFling(velocityX, velocityY, consumed)
    }

    // fling2 runs before the direction checks, so those checks change only the result. Whenever it
    // is false, the parent's pre-fling answer is returned instead.
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        val velocity = -velocityY.toInt()
        var consumed = flingEnabled && fling2(velocity, nestedDirection.opposite())
        if (velocityY > 0 && !nestedDirection.allowsUp()) {
            consumed = false
        }
        if (velocityY < 0 && !nestedDirection.allowsDown()) {
            consumed = false
        }
        if (!consumed) {
            return dispatchNestedPreFling(velocityX, velocityY)
        }
        return consumed
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH)
    }

    // Example with default 0 and offset 50, when not flinging or when the type is non-touch: dy
    // -80 gives diff 80, min(80, 50) = 50, scrollBy(50) brings the offset to 0, and consumed[1]
    // becomes -50. The remaining -30 goes to the parent, then to the descendant.
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val defaultOffset = defaultOffsetProvider()
        val diff = -dy
        var distanceChanged = diff
        when {
            !flingEnabled || type == ViewCompat.TYPE_NON_TOUCH -> when {
                 diff > 0 && currentOffset > defaultOffset -> {
                     distanceChanged = min(diff, currentOffset - defaultOffset)
                }
                 diff < 0 && currentOffset < defaultOffset -> {
                     distanceChanged = max(diff, currentOffset - defaultOffset)
                }
                 else -> {
                     distanceChanged = 0
                }
            }
        }
        if (distanceChanged != 0) {
            consumed[1] = scrollBy(distanceChanged)
        }
        // Whatever this controller left of the move is offered to its own parent, and the parent's
        // share is added to consumed.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], preScrollConsumed, null)) {
            consumed[0] += preScrollConsumed[0]
            consumed[1] += preScrollConsumed[1]
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        onNestedScroll(
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            ViewCompat.TYPE_TOUCH,
            scrollConsumed
        )
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        onNestedScroll(
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            scrollConsumed
        )
    }

    // Only touch scrolls move the offset here. consumed[1] is saved before dispatching upward, so
    // the parent's share can be measured afterward.
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        if (type != ViewCompat.TYPE_TOUCH) {
            return
        }
        val dyUnConsumed1 = consumed[1]
        dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            windowOffset,
            type,
            consumed
        )
        // Example: dyUnconsumed 40, parent takes 15, diff 25: consumed[1] grows by 25 and
        // scrollBy(-25) raises the offset by 25 before clamping. If the parent took nothing, its
        // window shift is added instead.
        var diff = dyUnconsumed - (consumed[1] - dyUnConsumed1)
        if (consumed[1] == dyUnConsumed1) {
            diff = dyUnconsumed + windowOffset[1]
        }
        consumed[1] += diff
        scrollBy(-diff)
    }

    override fun onNestedScrollAccepted(child: View, target: View, nestedScrollAxes: Int) {
        onNestedScrollAccepted(child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH)
    }

    // A running animation stops so the descendant's scroll takes over. Only the vertical axis is
    // passed upward.
    override fun onNestedScrollAccepted(
        child: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ) {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
        setScrollState(ScrollState.SCROLL)
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes, type)
        startNestedScroll(nestedScrollAxes.and(ViewCompat.SCROLL_AXIS_VERTICAL))

    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return onStartNestedScroll(child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH)
    }

    // Here target is the parameter, the descendant, not the controlled ViewGroup. A descendant is
    // refused when touch or nesting is disabled, when it is itself disabled, or when its scroll is
    // not vertical; a non-touch scroll is also refused when nestedDirection is NONE.
    override fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int,
        nestedScrollType: Int
    ): Boolean {
        return when (touchDisabled) {
            true -> false
            else -> when (nestedEnabled) {
                false -> false
                else -> when (target.isEnabled) {
                    false -> false
                    else -> when {
                        nestedScrollAxes.and(ViewCompat.SCROLL_AXIS_VERTICAL) == 0 -> false
                        nestedScrollType == ViewCompat.TYPE_NON_TOUCH -> when (nestedDirection) {
                            Direction.NONE -> false
                            else -> true
                        }
                        else -> true
                    }
                }
            }
        }
    }

    override fun onStopNestedScroll(target: View) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH)
    }


    // Clearing the parent helper resets the accepted axes, which lets onTouchMove start drags
    // again. The state becomes IDLE at once.
    override fun onStopNestedScroll(target: View, type: Int) {
        parentHelper.onStopNestedScroll(target, type)
        stopNestedScroll()
        setScrollState(ScrollState.IDLE)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return childHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }

    override fun stopNestedScroll(type: Int) {
        childHelper.stopNestedScroll(type)
    }

    // dx is ignored, and the move is immediate.
    fun scrollTo(dx: Int, dy: Int) {
        setOffset(0, dy, 0, currentOffset)
    }

    fun dragTo(dx: Int, dy: Int) {
        scrollTo(dx, dy)
    }

    // An immediate jump, with no animation.
    fun resetToDefault() {
        scrollTo(0, defaultOffsetProvider())
    }

    // Returns false when already at rest; otherwise springs back to the default offset.
    fun onRelease(): Boolean {
        if (currentOffset == defaultOffsetProvider()) return false
        smoothScrollToDefault()
        return true
    }

    fun smoothScrollToDefault() {
        smoothScrollTo(0, defaultOffsetProvider())
    }

    // dx is ignored; only the vertical target is animated.
    fun smoothScrollTo(dx: Int, dy: Int) {
        startSmoothScroll(dy)
    }


    // Read from the target on each access, so children added or removed between calls are counted.
    private val childCount: Int
        get() = target.childCount

}
