/*
 * A vertical LinearLayout holding a centred TextView above a small indicator View, restyled from a
 * TabItem. Each of the three public properties calls update in its setter, so any change redraws
 * at once. Because update reads all three, the order in which they are set does not matter.
 * Colours arrive as strings, and a null or empty one becomes transparent.
 */
package app.tab.model

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.dp2px

/**
 * One text tab drawn from its TabItem: the text and background take the selected or the normal
 * colours, and an optional indicator line shows under a selected tab.
 */
open class TabItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context).apply { gravity = Gravity.CENTER }
    private val indicatorView = View(context)

    var showIndicator: Boolean = true
        set(value) {
            field = value
            update()
        }

    var sodaTabInfo: TabItem? = null
        set(value) {
            field = value
            update()
        }

    var isTabSelected: Boolean = false
        set(value) {
            field = value
            update()
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The indicator is 16 by 2 dp and sits 2 dp below the text.
        addView(indicatorView, LayoutParams(16.dp2px(), 2.dp2px()).apply {
            topMargin = 2.dp2px()
            gravity = Gravity.CENTER_HORIZONTAL
        })
        update()
    }

    /**
     * Sets the vertical and, when given, the horizontal padding, in pixels.
     */
    fun setPaddingPx(vertical: Int, horizontal: Int?) {
        // A null horizontal value reuses the current left padding for both sides, so the right
        // padding is made to match the left.
        val side = horizontal ?: paddingLeft
        setPadding(side, vertical, side, vertical)
    }

    private fun update() {
        val info = sodaTabInfo
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's height does not
        // change when it is selected.
        indicatorView.visibility = if (showIndicator && isTabSelected) View.VISIBLE else View.INVISIBLE
        // Without a TabItem only the indicator is set, and the text and colours stay as they were.
        if (info == null) return
        textView.text = info.title
        // A null textSizeSp keeps the TextView's current size.
        info.textSizeSp?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it) }
        textView.typeface = if (info.textBold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        val textColor = parseColor(if (isTabSelected) info.selectedTextColor else info.unselectedTextColor)
        textView.setTextColor(textColor)
        // The indicator is only visible on a selected tab, so it always shows the selected text
        // colour.
        indicatorView.setBackgroundColor(textColor)
        background = GradientDrawable().apply {
            setColor(parseColor(if (isTabSelected) info.selectedBgColor else info.defaultBgColor))
            cornerRadius = info.radiusDp
        }
    }

    private fun parseColor(color: String?): Int {
        // Any other string goes to Color.parseColor, which reads forms such as #RRGGBB and
        // #AARRGGBB.
        return if (color.isNullOrEmpty()) Color.TRANSPARENT else Color.parseColor(color)
    }
}
