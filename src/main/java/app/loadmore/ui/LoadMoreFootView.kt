/*
 * A full-width footer frame that shows one child chosen by footType: a spinning loading row, an
 * end-of-list row with an icon and text, or nothing. Both rows are built lazily and kept once
 * built, so switching types removes and re-adds the same child views. The constructor and
 * setDefaultLoadMore only prepare the loading row; setFootViewType is what places a row into the
 * frame. The loading row's animation runs only while the row is attached to a window.
 */
package app.loadmore.ui

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import app.util2.dp2px
import app.util2.getColor
import app.util2.getDrawable
import app.util2.getString

@SuppressLint("ViewConstructor")
internal class LoadMoreFootView constructor(context: Context, private var footType: String) :
    FrameLayout(context) {
    private val tag = "FootView"
    private var loadingView: LoadingFootView? = null
    private var endLayout: View? = null
    private var endTextView: TextView? = null
    /**
     * Text for the end row. setEndDesc only stores it; it is copied into the text view when
     * setFootViewType adds the end row.
     */
    private var endDesc=getString(R.stringRes.rv_footer_end_tips)

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        )
         applyFootType()
    }

    /**
     * Returns early once built, so the end row is created at most once per foot view. The row is
     * 35dp high and centered, with a 24dp icon and 24dp-high text placed 10dp to its right.
     */
    private fun buildEndLayout() {
        if (endLayout != null) {
            return
        }

        val linearLayout = LinearLayout(context)
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            35.dp2px()
        )
        params.gravity = Gravity.CENTER
        val img = ImageView(linearLayout.context)
        val imgParams = LinearLayout.LayoutParams(
            24.dp2px(),
            24.dp2px()
        )
        imgParams.gravity = Gravity.CENTER_VERTICAL
        img.layoutParams = imgParams
        img.setImageResource(R.drawableRes.icon_load_end)
        linearLayout.addView(img)
        val textView = TextView(linearLayout.context)
        val textParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            24.dp2px()
        )
        textParams.gravity = Gravity.CENTER_VERTICAL
        textParams.leftMargin = 10.dp2px()
        textView.setTextColor(getColor(textView.context, R.colorRes.text_gray_first))
        textView.layoutParams = textParams
        textView.text = endDesc
        endTextView = textView
        linearLayout.addView(textView)
        linearLayout.layoutParams = params
        endLayout = linearLayout
    }

    private fun createLoadingView() {
        if (loadingView != null) {
            return
        }
        loadingView =
            LoadingFootView(context)
        // Ties the animation to attachment: it starts when the row is attached and ends when it is
        // detached, so removing the row stops the spin.
        loadingView!!.addOnAttachStateChangeListener(object: OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View?) {
                loadingView?.stopLoading()
            }

            override fun onViewAttachedToWindow(v: View?) {
                loadingView?.startLoading()
            }
        })
    }

    /**
     * Builds the child for the initial type without adding it; the none kind builds nothing.
     */
    private fun applyFootType() {
        if (footType == FootType.Kind.loadMore) {
            createLoadingView()
        } else if (footType == FootType.Kind.loadEnd) {
            buildEndLayout()
        }
    }

    fun setFootViewType(footType: String) {
        this.footType = footType
        // Clears the row currently shown before adding the one for the new type. Any type other
        // than the two handled kinds leaves the frame empty.
        removeAllViews()
        if (this.footType == FootType.Kind.loadMore) {
            createLoadingView()
            addView(loadingView)
        } else if (this.footType == FootType.Kind.loadEnd) {
            buildEndLayout()
            // The end row is added in a posted task. The parent check skips the add when the row
            // already has a parent, since addView does not accept a child that already has one.
            post {
                if (null != endLayout && endLayout?.parent != null) {
                    return@post
                }
                endTextView?.text = endDesc
                addView(endLayout)
            }
        }
    }

    fun hideFootView() {
        footType = FootType.Kind.none
        removeAllViews()
    }

    fun setEndDesc(endDesc: String) {
        this.endDesc=endDesc
    }

    fun getFootViewType():String{
        return footType
    }

    /**
     * Enabling only sets the type and creates the loading row; the row appears once
     * setFootViewType adds it. Disabling clears the frame.
     */
    fun setDefaultLoadMore(enable: Boolean) {
        if (enable) {
            footType = FootType.Kind.loadMore
            createLoadingView()
        } else {
            footType = FootType.Kind.none
            removeAllViews()
        }
    }


    /**
     * A horizontal row with a 25dp loading icon and tip text, centered in the foot frame with 8dp
     * of margin above and below.
     */
    internal class LoadingFootView(context: Context) : LinearLayout(context) {
        private val loadingIcon: ImageView
        private val loadingText: TextView
        private val rotateAnimator: ObjectAnimator

        init {
            loadingIcon = ImageView(context)
            loadingIcon.layoutParams =
                    LayoutParams(
                        25.dp2px(), 25.dp2px()
                    )
            loadingIcon.setImageDrawable(
                getDrawable(context, R.drawableRes.icon_bottom_loading)
            )
            loadingText = TextView(context)
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.leftMargin = 10.dp2px()
            loadingText.layoutParams = layoutParams
            loadingText.text = getString(R.stringRes.rv_footer_load_tips)

            loadingText.setTextColor(getColor(context, R.colorRes.text_gray_first))
            rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f, 360f)
            // 10000 repeats plus the first run give 10001 turns of 500 ms each, about 5,000,500 ms
            // or roughly 83 minutes of spinning unless ended sooner.
            rotateAnimator.repeatCount = 10000
            rotateAnimator.duration = 500
            val frameLayoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            frameLayoutParams.gravity = Gravity.CENTER
            frameLayoutParams.topMargin = 8.dp2px()
            frameLayoutParams.bottomMargin = 8.dp2px()
            this.layoutParams = frameLayoutParams
            addView(loadingIcon)
            addView(loadingText)
        }

        fun startLoading() {
            rotateAnimator.start()
        }

        fun stopLoading() {
            // end() jumps the icon to its final 360-degree rotation, which looks the same as the
            // starting position.
            rotateAnimator.end()
        }
    }


}
