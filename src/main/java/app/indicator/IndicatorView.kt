/*
 * Draws a horizontal row of dot Views, one per page, and marks the selected one by swapping each
 * dot's background between a selected and an unselected drawable. setIndicatorCount rebuilds the
 * row and the indicators list together, and setSelectedPosition repaints every dot from that list.
 * Each setUp method reads the page count from a pager's adapter once, builds the dots with page 0
 * selected, and registers a page listener that passes each selected page to setSelectedPosition.
 * The size, margin and drawable setters only affect dots drawn after they are called.
 */
package app.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.landaren.desktopportal.R
import com.landaren.sora.commlib.util.DensityUtils

/**
 * ViewPager 页面指示器，每个指示点为一个 View
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first lookup. A null result is stored, but it is looked up again next time,
     * because only non-null entries are reused.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val indicators = arrayListOf<View>()

    private var indicatorSelectedResId = R.drawable.icon_indicator_selected

    private var indicatorUnSelectedResId = R.drawable.icon_indicator_unselected

    /**
     * Every dot added afterwards shares these params: a 6dp square with 10dp on each side, so
     * neighbouring dot centres sit 26dp apart.
     */
    private var childParams = LinearLayout.LayoutParams(
        DensityUtils.dpToPx(6),
        DensityUtils.dpToPx(6)
    ).apply {
        val spacePx = DensityUtils.dpToPx(10f)
        setMargins(spacePx, 0, spacePx, 0)
    }

    init {
        orientation = HORIZONTAL
    }

    fun findCachedViewById(id: Int): View? {
        viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 设置个数和选择位置
     * @param count 指示点的个数
     * @param selectedPos 被选中的索引位置
     */
    fun setIndicatorCount(count: Int, selectedPos: Int) {
        // Both the list and the child views are cleared, so each index in indicators stays equal
        // to its child position.
        indicators.clear()
        removeAllViews()
        (0 until count).forEach { _ ->
            val indicator = View(context).apply {
                setBackgroundResource(indicatorUnSelectedResId)
            }
            addView(indicator, childParams)
            indicators.add(indicator)
        }
        // When count is positive, selectedPos must lie in 0 until count or the indexing throws. A
        // count of zero leaves the row empty.
        if (indicators.size > 0) {
            indicators[selectedPos].setBackgroundResource(indicatorSelectedResId)
        }
    }

    /**
     * 设置被选中的位置
     * @param position 指示点的索引位置
     */
    fun setSelectedPosition(position: Int) {
        for (i in 0 until indicators.size) {
            indicators[i].setBackgroundResource(if (i == position) indicatorSelectedResId else indicatorUnSelectedResId)
        }
    }

    /**
     * Only dots added by a later setIndicatorCount use these params. Existing dots keep their old
     * ones.
     */
    fun setChildParams(params: LinearLayout.LayoutParams) {
        childParams = params
    }

    /**
     * Existing dots are repainted with the new drawable only on the next setSelectedPosition or
     * setIndicatorCount.
     */
    fun setIndicatorSelectedResId(@DrawableRes indicatorSelectedResId: Int) {
        this.indicatorSelectedResId = indicatorSelectedResId
    }

    fun setIndicatorUnSelectedResId(@DrawableRes indicatorUnSelectedResId: Int) {
        this.indicatorUnSelectedResId = indicatorUnSelectedResId
    }

    /**
     * 设置 ViewPager，页数不超过 1 时不显示指示点
     * @param vp：ViewPager
     */
    fun setUpWithViewPager(vp: ViewPager) {
        val count = vp.adapter?.count ?: 0
        // With zero or one page, no dots are created and no listener is added.
        if (count <= 1) return
        setIndicatorCount(count, 0)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                setSelectedPosition(position)
            }

        })
    }

    /**
     * 设置ViewPager2
     */
    fun setUpWithViewpager2(vp: ViewPager2) {
        val count = vp.adapter?.getItemCount() ?: 0
        if (count <= 1) return
        setIndicatorCount(count, 0)
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                setSelectedPosition(position)
            }
        })
    }

}
