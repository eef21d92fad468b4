/*
 * A tab item with an icon above a name label. updateProgress fades the name in and slides it up,
 * grows the icon from MIN_SCALE to full size, and moves the icon down by half the name's slide.
 * Each layout stretches the body to the padded area and then widens the icon's touch area with a
 * TouchDelegate on its parent. iconSize is derived in onMeasure and serves as the collapsed size.
 */
package app.tabs.item

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.landaren.desktopportal.R
import app.tabs.TabItem
import app.textstyle.StyleKit

class MaterialItemView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : TabItemBase(context, attr, defStyleAttr, defStyleRes), TabItem {


    /**
     * Inflated unattached so init can add it with vertically centered params.
     */
    private val bodyView = LayoutInflater.from(context).inflate(R.layout.item_material, this, false)
    private val nameView: TextView
    private val iconView: ImageView

    init {
        addView(bodyView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        nameView = findViewById(R.id.nameView)
        // The view with id svgaIconView is used here as a plain ImageView.
        iconView = findViewById(R.id.svgaIconView)

        logDebug(iconView.toString())
    }

    private fun logDebug(string: String) {
        Log.d("Lollipop", "MaterialItem: $string")
    }

    /**
     * 调整触摸区域，让水平区域铺满
     */
    private fun updateTouchArea() {
        // Gives up when the icon's parent is not a View.
        val parent = iconView.parent as? View ?: return
        val rect = Rect()
        iconView.isEnabled = true
        iconView.getHitRect(rect)
        logDebug("setTouchDelegate-from: $rect")
        // Example: hit rect (10,20,50,60) with parent padding 10 on both sides gives (0,0,60,120).
        // The top moves up by the icon's top and the bottom moves down by the icon's bottom.
        rect.apply {
            left -= parent.paddingLeft
            top -= iconView.top
            right += parent.paddingRight
            //不去靠中
            bottom += iconView.bottom
            logDebug("setTouchDelegate-to: $rect")
        }
        // Replaced on every layout, so it tracks the icon's current position.
        parent.touchDelegate = TouchDelegate(
            rect, iconView
        )
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Same lazy cache as in ExpandItemView: a missing id is stored as null and searched again on
     * the next call.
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

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Example with name height 40: at fraction 0.5 the name is 20 below its place and the icon
     * scale is 0.8 + 0.5 × 0.2 = 0.9, shifted down 10. At fraction 0 the name is transparent, the
     * scale is 0.8 and the shift is 20.
     */
    override fun updateProgress(fraction: Float, expanded: Boolean) {
        StyleKit.blendColors(
            unselectedIconColor, selectedIconColor, fraction
        ).apply {
            //暂时不需要做颜色切换
        }
        //文字处理
        nameView.alpha = fraction
        val nameSlideDistance = (1f - fraction * 1f) * nameView.measuredHeight
        nameView.translationY = nameSlideDistance
        //图标处理
        val iconScale = MIN_SCALE + (fraction * (1 - MIN_SCALE))
        iconView.scaleX = iconScale
        iconView.scaleY = iconScale
        //随着文字变化向下位移
        iconView.translationY = nameSlideDistance * 0.5f
    }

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
     * 图标尺寸=内容区域统一尺寸
     */
    override var iconSize: Int = 0

    companion object {
        /**
         * 图标的最小缩放比例
         */
        const val MIN_SCALE = 0.8f
    }

    /**
     * Every child fills the padded area minus its margins. The touch area is then rebuilt from the
     * icon's new bounds.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val param = view.layoutParams as FrameLayout.LayoutParams
            view.layout(
                paddingLeft + param.leftMargin,
                paddingTop + param.topMargin,
                width - paddingRight - param.rightMargin,
                height - paddingBottom - param.bottomMargin
            )
        }
        updateTouchArea()
    }

    /**
     * Icon width plus the body's horizontal padding, read through getMiniSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        iconSize = iconView.measuredWidth + bodyView.paddingLeft + bodyView.paddingRight
    }
}
