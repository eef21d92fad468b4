/*
 * Inflates a toolbar layout into this Toolbar and routes taps on the back icon and the title to
 * replaceable lambdas, which a screen can swap after construction because each listener calls
 * whatever lambda the property holds at tap time. Other methods restyle the inflated children
 * directly: title text and theme colour, the optional custom left icon, back visibility, bold text
 * and the inner background. The default back action and applyScrollAlpha cast the context to
 * Activity, so both need the toolbar to be created with an Activity context.
 */
package com.landaren.dpcommlib.views.toolbar

import android.animation.ArgbEvaluator
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import androidx.annotation.DrawableRes
import com.landaren.desktopportal.R
import app.util2.StatusBarUtil
import app.util2.getColor
import app.util2.getDrawable
import app.util2.gone
import app.util2.onClick2
import app.util2.doubleClick as onDoubleClick
import app.util2.setVisibleOrGone
import app.util2.show
import kotlinx.android.synthetic.main.view_forum_simple_tool_bar.view.*

class CommonSimpleToolBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_FLAG = 1

        /**
         * Theme keys matched by setTitleWithTheme; any other string leaves the title colour and
         * back icon untouched.
         */
        const val THEME_WHITE = "white"
        const val THEME_BLACK = "black"
    }

    var onBackClick: () -> Unit = { (context as Activity).onBackPressed() }
    var onTitleDoubleClick: () -> Unit = NoOpTitleDoubleClick
    private var onTitleClick: () -> Unit = NoOpTitleClick

    /**
     * Blends the two color resources by the given ratio, capped at 1.
     */
    private fun blendColor(pressColor: Int, normalColor: Int, ratio: Float): Int {
        // ArgbEvaluator returns the press colour at 0 and the normal colour at 1, so a ratio of
        // 0.5 gives the channel-wise midpoint and a ratio of 2 is clamped to give the normal
        // colour exactly; ratios below 0 are not clamped.
        val colorTwo = if (ratio >= 1) 1f else ratio
        val evaluate = ArgbEvaluator()
        return evaluate.evaluate(
            colorTwo,
            getColor(context, pressColor),
            getColor(context, normalColor)
        ) as Int
    }

    init {
        initViews()
    }

    private fun initViews() {
        // The layout is inflated with this toolbar as parent, so backIv and the title view exist
        // before the listeners below are attached.
        LayoutInflater.from(context)
            .inflate(R.layout.view_forum_simple_tool_bar, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        backIv.onClick2 {
            onBackClick()
        }
        mForumSimpleToolBarTvTitle.onDoubleClick {
            onTitleDoubleClick()
        }
        mForumSimpleToolBarTvTitle.onClick2 {
            onTitleClick()
        }
    }

    fun setOnTitleClick(onClick: () -> Unit) {
        this.onTitleClick = onClick
    }

    /**
     * 根据滑动比例渐变
     */
    @Deprecated("not support")
    fun applyScrollAlpha(alpha: Float) {
        // The back icon is reset on every call, whatever the alpha.
        backIv.setImageDrawable(getDrawable(context, R.drawable.ic_toolbar_cancel))

        mForumSimpleToolBarTvTitle.setTextColor(
            getColor(
                context,
                if (alpha >= 1) R.color.black else R.color.white
            )
        )
        // Below full opacity the title is hidden, so its white colour from above is not seen until
        // alpha reaches 1, when it turns black and is shown again.
        if (alpha < 1) {
            StatusBarUtil.setLightStatusIcons((context as Activity).window, false)
            mForumSimpleToolBarTvTitle.gone()
        } else {
            StatusBarUtil.setLightStatusIcons((context as Activity).window, true)
            mForumSimpleToolBarTvTitle.show()
        }

        // The status bar view and the toolbar get the same blend, which is transparent at alpha 0
        // and fully white at alpha 1 or above.
        StatusBarUtil.setStatusBarViewColor(
            context as Activity,
            blendColor(R.color.transparent, R.color.white, alpha)
        )
        setBackgroundColor(blendColor(R.color.transparent, R.color.white, alpha))
    }

    /**
     * 设置左上角自定义icon
     */
    fun setCustomLeftIcon(@DrawableRes iconResId: Int, l: OnClickListener?) {
        // A resource id of 0 means no icon: the view is hidden and the listener is left as it was.
        if (iconResId != 0) {
            customLeftIv.show()
            customLeftIv.setImageResource(iconResId)
            customLeftIv.setOnClickListener(l)
        } else {
            customLeftIv.gone()
        }
    }

    /**
     * 设置标题
     */
    fun setTitleWithTheme(title: String, theme: String = THEME_BLACK) {
        mForumSimpleToolBarTvTitle.text = title
        // For an unknown theme the method returns after setting the text, skipping the back icon
        // reset below.
        when (theme) {
            THEME_WHITE -> {
                mForumSimpleToolBarTvTitle.setTextColor(getColor(context, R.color.white))
            }
            THEME_BLACK -> {
                mForumSimpleToolBarTvTitle.setTextColor(getColor(context, R.color.color_424F6B))
            }
            else -> return
        }
        backIv.setImageDrawable(getDrawable(context, R.drawable.ic_toolbar_cancel))
    }

    /**
     * 设置返回按钮可见
     */
    fun setBackVisible(visible: Boolean) {
        backIv.setVisibleOrGone(visible)
    }

    fun getBackBtn(): ImageView {
        return backIv
    }

    fun getOptionBtn(): TextView {
        return mForumSimpleToolBarIvOperationBtn
    }

    fun setActionBarBgColor(colorRes: Int) {
        // The colour goes to the inner mToolbarRl view, not to this Toolbar, and colorRes is a
        // resource id resolved through getColor, not a colour value.
        mToolbarRl.setBackgroundColor(getColor(context, colorRes))
    }

    override fun setTitle(title: CharSequence?) {
        // Toolbar titles are shown in the inflated text view with the black theme; a null title
        // becomes the text "null" through toString.
        setTitleWithTheme(title.toString())
    }

    fun setTitleIsBold(isBold: Boolean) {
        mForumSimpleToolBarTvTitle.typeface = Typeface.defaultFromStyle(if (isBold) Typeface.BOLD else Typeface.NORMAL)
    }

    // Default title handlers, so an unset click or double-click does nothing.
    private object NoOpTitleDoubleClick : () -> Unit {
        override fun invoke() {
        }
    }

    private object NoOpTitleClick : () -> Unit {
        override fun invoke() {
        }
    }
}
