package com.landaren.dpcommlib.views.dotsindicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.util2.dp2px

/**
 * Page dots for a ViewPager2: one stroked dot per page, and a filled dot that follows the pager
 * as it scrolls.
 */
class SpringDotsIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dotSize = 8.dp2px()
    private val dotSpacing = 8.dp2px()
    private val dotColor = Color.WHITE

    private val dotsLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val springDot = View(context).apply { background = dot(true) }

    private var pager: ViewPager2? = null
    private var observedAdapter: androidx.recyclerview.widget.RecyclerView.Adapter<*>? = null

    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            springDot.translationX = (position + positionOffset) * (dotSize + dotSpacing)
        }
    }

    private val dataObserver = object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            refreshDots()
        }
    }

    init {
        addView(dotsLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(springDot, LayoutParams(dotSize, dotSize))
    }

    fun setViewPager2(viewPager2: ViewPager2) {
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        pager?.unregisterOnPageChangeCallback(pageCallback)
        pager = viewPager2
        viewPager2.registerOnPageChangeCallback(pageCallback)
        observedAdapter = viewPager2.adapter
        observedAdapter?.registerAdapterDataObserver(dataObserver)
        refreshDots()
    }

    private fun refreshDots() {
        dotsLayout.removeAllViews()
        val count = pager?.adapter?.itemCount ?: 0
        for (i in 0 until count) {
            dotsLayout.addView(View(context).apply { background = dot(false) },
                LinearLayout.LayoutParams(dotSize, dotSize).apply { if (i > 0) marginStart = dotSpacing })
        }
        springDot.visibility = if (count > 0) View.VISIBLE else View.GONE
        springDot.translationX = (pager?.currentItem ?: 0) * (dotSize + dotSpacing).toFloat()
    }

    private fun dot(filled: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            if (filled) setColor(dotColor) else setStroke(1.dp2px(), dotColor)
        }
    }
}
