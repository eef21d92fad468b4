/*
 * Provides an abstract base for a full-screen page. It is a FrameLayout with an action bar on top
 * and an optional subclass layout below it. Overlay views for an empty-data state and a timed
 * message are added and removed on demand. The bar's action calls back through the EntryHost
 * listener. Property initializers run in declaration order before the init block, so the views and
 * constants used there must be declared above it.
 */
package wolf.ui.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.getApplication
import com.landaren.desktopportal.R
import wolf.ui.EntryHost
import wolf.ui.dpToPx
import wolf.ui.getColor
import wolf.ui.getDrawable
import wolf.ui.widget.ActionBarView

abstract class EmptyView(context: Context) :
    FrameLayout(context), EntryHost {

    /**
     * The host assigns this. While it is null, tapping the action bar does nothing.
     */
    override var eventListener: EntryHost.EventListener? = null

    /**
     * This only reaches the interface default, which ignores the params. Subclasses override it to
     * read them.
     */
    override fun setEntryParams(params: Any) {
        super.setEntryParams(params)
    }

    // Layout shown below the action bar; INVALID_RES_ID means none
    abstract fun getLayoutResId(): Int

    /**
     * This is computed once per instance and used for the bar height and for the top offsets of
     * the content and the message.
     */
    val ACTION_BAR_HEIGHT = dpToPx(42f)

    val actionBar = ActionBarView(context)
        .apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ACTION_BAR_HEIGHT)
            // eventListener is read at tap time, so a listener assigned after construction still
            // receives onBack.
            setActionListener(object : ActionBarView.ActionListener {
                override fun onAction() {
                    eventListener?.onBack()
                }
            })
        }

    val emptyIv = ImageView(context)
        .apply {
            layoutParams = LinearLayout.LayoutParams(dpToPx(50f), dpToPx(50f))
                .also { it.gravity = Gravity.CENTER_HORIZONTAL }
            setImageDrawable(getDrawable(context, R.drawable.wolf_icon_empty_data))
        }

    val emptyTv = TextView(context)
        .apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .also {
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.topMargin = dpToPx(10f)
                }
            setTextColor(getColor(context, R.color.wolf_black))
        }

    /**
     * This view is not attached until showEmptyView. Whether it has a parent serves as the shown
     * flag.
     */
    private val emptyLayout = LinearLayout(context)
        .apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .also {
                    it.gravity = Gravity.CENTER
                }
            orientation = LinearLayout.VERTICAL
            addView(emptyIv)
            addView(emptyTv)
        }

    /**
     * It must stay above the init block. Declared below it, the value would still be 0 when init
     * compares against it.
     */
    val INVALID_RES_ID = -1

    private val toastView = TextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .also {
                // This places the message 20 dp below the bottom of the action bar.
                it.topMargin = ACTION_BAR_HEIGHT + dpToPx(20f)
                it.gravity = Gravity.CENTER_HORIZONTAL
                it.leftMargin = dpToPx(20f)
                it.rightMargin = dpToPx(20f)
            }
        background = getDrawable(context, R.drawable.wolf_bg_toast)
        setTextColor(getColor(context, R.color.wolf_black))
        val padding = dpToPx(5f)
        setPadding(padding, padding, padding, padding)
    }

    init {
        addView(actionBar)
        // The call happens during the base constructor, before subclass properties are
        // initialized, so implementations should return a constant.
        if (getLayoutResId() != INVALID_RES_ID) {
            // Inflating with a null root drops the XML root's layout params, so new ones are set.
            // The top margin keeps the content clear of the bar.
            addView(
                LayoutInflater.from(context).inflate(getLayoutResId(), null)
                    .apply { layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also { it.topMargin = ACTION_BAR_HEIGHT } }
            )
        }
    }

    fun setTitle(title: String) {
        actionBar.setTitle(title)
    }

    fun showEmptyView(msg: String = getApplication().resources.getString(R.string.wolf_empty_tips)) {
        // The text is set only when the view is attached. A second call while it is showing keeps
        // the earlier message until hideEmpty.
        if (emptyLayout.parent == null) {
            addView(emptyLayout)
            emptyTv.text = msg
        }
    }

    // Shows the message below the action bar and removes it after ms
    fun showToast(msg: String, ms: Long = 1000) {
        toastView.text = msg
        if (toastView.parent == null) {
            addView(toastView)
        }
        // Each call posts its own removal. A call at 0 ms and another at 800 ms, both with 1000
        // ms, remove the message at 1000 ms.
        postDelayed(object : Runnable {
            override fun run() {
                removeView(toastView)
            }
        }, ms)
    }

    fun hideEmpty() {
        if (emptyLayout.parent != null) {
            removeView(emptyLayout)
        }
    }

    // Consumes all touches so they don't reach views underneath
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
