/*
 * A tab item whose background, a TabIndicatorDrawable, grows from the icon circle to cover a name
 * label as the selection fraction goes from 0 to 1. updateProgress drives the drawable's fraction,
 * the label's fade, slide and enabled state, and the divider line. onMeasure derives iconSize, and
 * its setter feeds that size to the drawable as the collapsed offset. Taps on the icon and on the
 * label are reported through expandCallback with a target. Child views are looked up through a
 * per-instance cache that clearViewCache empties.
 */
package app.tabs.item

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import com.opensource.svgaplayer.SVGAImageView
import app.util2.setVisibleOrGone as setShown
import app.tabs.TabItem
import app.tabs.indicator.TabIndicatorDrawable
import app.textstyle.StyleKit
import app.util2.onClick
import app.util2.setVisibleOrGone

/**
 * 带展开背景的 Tab 项，展开时显示名称
 */
class ExpandItemView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : TabItemBase(context, attr, defStyleAttr, defStyleRes) {
    /**
     * Holds the last expanded flag passed to updateProgress.
     */
    var isExpanded = false

    /**
     * Inflated unattached so init can add it with its own vertically centered layout params.
     */
    private val bodyView = LayoutInflater.from(context).inflate(R.layout.item_expand, this, false)
    val nameView: TextView
    /**
     * Last fraction received by updateProgress.
     */
    var progress = 0f

    enum class ExpandTarget {
        CIRCLE, TEXT
    }

    enum class DisplayMode {
        LumiMode, OtherMode
    }

    /**
     * Starts as a no-op, so taps before a callback is assigned have no effect.
     */
    var expandCallback:(ExpandTarget)-> Unit = {}

    @Deprecated("2.2需求后，不需要再做显示隐藏")
    var currentMode: DisplayMode = DisplayMode.OtherMode
        set(value) {
            field = value
            // The !! means the layout must contain moreChannelView, or the setter throws.
            when (value) {
                DisplayMode.LumiMode -> {
                    findCachedView<ImageView>(R.id.moreChannelView)!!.setVisibleOrGone(false)
                }
                DisplayMode.OtherMode -> {
                    findCachedView<ImageView>(R.id.moreChannelView)!!.setVisibleOrGone(true)
                }
            }
        }

    private val expandPainter = TabIndicatorDrawable()

    init {
        addView(bodyView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })

        // Makes the fractions set in updateProgress visible as the body's background.
        bodyView.background = expandPainter
        bodyView.findViewById<SVGAImageView>(R.id.svgaIconView).tag = "false"
        // This must come after addView, because the lookup searches this container's children.
        nameView = findViewById(R.id.nameView)
        // Icon clicks are throttled to 800ms and name clicks to 500ms by onClick, so fast repeats
        // during the expand animation are dropped.
        bodyView.findViewById<SVGAImageView>(R.id.svgaIconView).onClick(800){
            expandCallback(ExpandTarget.CIRCLE)
        }
        bodyView.findViewById<LinearLayout>(R.id.llNameChannel).onClick(500){
            expandCallback(ExpandTarget.TEXT)
        }
    }

    /**
     * 展开区域颜色
     */
    var expandColor: Int
        get() = expandPainter.getColor()
        set(value) {
            expandPainter.setColor(value)
        }

    override var iconSize: Int = 0
        set(value) {
            field = value
            // The indicator's collapsed offset follows getMiniSize(), which is iconSize here, so the
            // background shrinks to the icon circle.
            expandPainter.setOffset(getMiniSize())
        }

    /**
     * The collapsed size is the icon size measured in onMeasure.
     */
    override fun getMiniSize(): Int = iconSize

    override var text: CharSequence
        get() = nameView.text
        set(value) {
            nameView.text = value
        }

    override var textColor: Int
        get() = nameView.textColors.defaultColor
        set(value) {
            nameView.setTextColor(value)
        }

    override var selectedIconColor: Int = Color.BLACK
    override var unselectedIconColor: Int = Color.BLACK

    /**
     * Example with a name width of 200 and fraction 0.5: alpha is 0.5 and scrollX is 100. The
     * label is enabled because 0.5 > 0.1. While collapsing, the line stays shown because 0.5 >
     * 0.3.
     */
    override fun updateProgress(fraction: Float, expanded: Boolean) {
        this.isExpanded = expanded
        //变化背景
        expandPainter.setFraction(fraction)
        progress = fraction
        //颜色过渡
        StyleKit.blendColors(
            unselectedIconColor, selectedIconColor, fraction
        ).apply {
            //暂时不需要做颜色切换
        }
        //显示文字
        findCachedView<LinearLayout>(R.id.llNameChannel)!!.setAlpha(fraction)
        // Scrolls the label content left by the share of the name width not yet revealed, which
        // reaches 0 at full expansion.
        findCachedView<LinearLayout>(R.id.llNameChannel)!!.setScrollX(
            ((1 - fraction) * nameView.measuredWidth).toInt()
        )
        // The label ignores taps until the fraction passes 0.1.
        findCachedView<LinearLayout>(R.id.llNameChannel)!!.setEnabled(fraction > 0.1)
        //切换背景：等值线
        if (expanded) bodyView.findViewById<View>(R.id.lineView).setShown(true)
        else bodyView.findViewById<View>(R.id.lineView).setShown(fraction > 0.3F)
    }

    private var lastClickTime = 0L

    /**
     * Returns true only if more than 500ms have passed since the previous call, and records the
     * current time on every call.
     */
    private fun shouldHandleClick(): Boolean {
        val result = System.currentTimeMillis() - lastClickTime > 500L
        lastClickTime = System.currentTimeMillis()
        return result
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Creates the map on first use. A view that is not found is cached as null, so the next call
     * searches again. The result is cast to T unchecked.
     */
    fun <T : View> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    /**
     * After clearing, lookups fall back to findViewById and refill the map.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun setStateListener(listener: (TabItem, Int) -> Unit) {
    }

    /**
     * 该切换图标了
     */
    fun playIconAnimation(forward: Boolean) {
        val anim = findCachedView<SVGAImageView>(R.id.svgaIconView)!!
        anim.setFillMode(if (forward) SVGAImageView.FillMode.Backward else SVGAImageView.FillMode.Forward)
        anim.startAnimation(null, forward)
    }

    /**
     * Goes through the icon's own click handler, so it ends in expandCallback(CIRCLE) like a tap.
     */
    fun performIconClick() {
        findCachedView<SVGAImageView>(R.id.svgaIconView)!!.performClick()
    }

    /**
     * Each child spans the width inside padding and margins and is centered vertically, with both
     * edges clamped. Example: height 100, child height 120, no padding: top (100−120)/2 = −10
     * becomes 0, and bottom 120 becomes 100.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val param = view.layoutParams as FrameLayout.LayoutParams
            val left = paddingLeft + param.leftMargin
            //适应一下
            val top = ((height - view.measuredHeight) / 2).let {
                if (it < paddingTop + param.topMargin) {
                    paddingTop + param.topMargin
                } else it
            }
            val right = width - paddingRight - param.rightMargin
            var bottom = top + view.measuredHeight
            //适应底部
            if (height - bottom < paddingBottom + param.bottomMargin) {
                bottom = height - paddingBottom - param.bottomMargin
            }
            view.layout(
                left,
                top,
                right,
                bottom
            )
        }
    }

    /**
     * Runs after children are measured. Example: icon width 40 and body padding 8 on each side
     * give iconSize 56, which also updates the drawable's offset.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val icon= findCachedView<SVGAImageView>(R.id.svgaIconView)!!
        iconSize = icon.measuredWidth + bodyView.paddingLeft + bodyView.paddingRight

    }
}
