/*
 * Builds a bar as a FrameLayout with two TextViews: a fixed-width arrow pinned to the start edge,
 * and a bold title centred across the whole bar, so the arrow's width does not shift the title. A
 * tap on the arrow goes to whichever ActionListener was set last. With none set, or after setting
 * null, the tap does nothing.
 */
package wolf.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import wolf.ui.dpToPx
import wolf.ui.getColor

/**
 * Top bar of the debug pages: a back action at the start and the page title in the middle.
 */
class ActionBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface ActionListener {
        fun onAction()
    }

    private var actionListener: ActionListener? = null

    private val backView = TextView(context).apply {
        text = "\u2190"
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(getColor(context, R.color.wolf_black))
        // The listener field is read at tap time rather than captured here, so setActionListener
        // works whether it is called before or after the view is built.
        setOnClickListener { actionListener?.onAction() }
    }

    private val titleView = TextView(context).apply {
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(getColor(context, R.color.wolf_black))
    }

    init {
        addView(backView, LayoutParams(dpToPx(42f), LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }
}
