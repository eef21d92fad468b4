/*
 * Runs jumpCallback once per gesture when the user drags down while a ViewPager2 rests on its
 * final page. The OnPageChangeCallback methods keep atLastPage current, and touches reach the
 * GestureDetector through onInterceptTouchEvent on the pager's inner RecyclerView. onScroll then
 * adds up the scroll distances. pageCount comes from an adapter observer, so the last page is
 * recognised only after a full change notification. jumped blocks repeat firing until the finger
 * lifts.
 */
package app.guide.model

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.log.Logger

/**
 * Fires [jumpCallback] once a vertical drag on the pager's last page passes a threshold.
 */
class GestureJumpListener(
    var context: Context,
    var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
) : ViewPager2.OnPageChangeCallback(), GestureDetector.OnGestureListener,
    RecyclerView.OnItemTouchListener {

    /**
     * Stays 0 until the adapter's first onChanged; while it is 0, position never equals pageCount
     * - 1, so atLastPage stays false.
     */
    private var pageCount = 0
    private var scrollState = 0
    private var atLastPage = false
    private var selectedPosition = 0
    private val threshold = 50F
    /**
     * Running sums of onScroll distances; they carry across gestures and are cleared only when a
     * scroll arrives while not on the last page.
     */
    private var accumulatedDx = 0F
    private var accumulatedDy = 0F
    private var jumped = false

    var jumpCallback :(() -> Unit)? = {
        Logger.v { "jumpListener() called" }
    }

    init {
        // Only onChanged is overridden, so notifyDataSetChanged updates pageCount but range insert
        // or remove notifications do not.
        adapter.registerAdapterDataObserver(object :RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                pageCount = this@GestureJumpListener.adapter.itemCount
            }
        })
    }

    private var gestureDetector = GestureDetectorCompat(context, this)



    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Lifting the finger re-arms the jump for the next gesture; returning false lets the
        // RecyclerView and pager handle every touch as usual.
        if (e.action ==MotionEvent.ACTION_UP) {
            jumped = false

        }
        return false
    }

    override fun onPageScrollStateChanged(state: Int) {
        Logger.i { "onPageScrollStateChanged() called with: state = $state" }
        scrollState = state

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Logger.i { "onPageScrolled() called with: position = $position, positionOffset = $positionOffset, positionOffsetPixels = $positionOffsetPixels" }
        // True only when settled exactly on the last page; any partial offset, such as 0.3 while
        // swiping back, clears it.
        if (position == pageCount - 1 && positionOffset == 0F) {
            atLastPage = true
        } else {
            atLastPage = false
        }


    }

    override fun onPageSelected(position: Int) {
        selectedPosition = position
        Logger.i { "onPageSelected() called with: position = $position" }


    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        if(jumped){
            return false
        }
        if (!atLastPage) {
            accumulatedDx = 0F
            accumulatedDy  = 0F
            return false
        }
        Logger.d { "onScroll() called with: e1 = $e1, e2 = $e2, distanceX = $distanceX, distanceY = $distanceY" }
        accumulatedDx+=distanceX
        accumulatedDy+= distanceY


        // GestureDetector distances are previous minus current position, so a finger moving down
        // gives negative values: -20, -20 and -15 sum to -55, which passes the 50-pixel threshold,
        // and the callback fires.
        if(accumulatedDy < 0 && Math.abs(accumulatedDy) > threshold){
            jumped = true
            jumpCallback?.invoke()
        }


        return true
    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {

    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {

    }
}
