/*
 * Lays out a progress bar, an image and a text in a centered vertical column and fills them from a
 * PageStatus. show attaches the view to the given parent and sets each child from the status's
 * TabCallbacks config, while onStatusChanged hides every sibling in that parent so that only this
 * view stays visible. Subclasses change the three protected views after super.show.
 */
package app.pagestatus

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.util2.setVisibleOrGone

/**
 * Default status view: a progress for a loading status that is (re)loading, else the config's
 * image and text; a click runs the config's retry action.
 */
open class PageStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), StatusView {

    protected val progressView = ProgressBar(context)
    protected val imageView = ImageView(context)
    protected val textView = TextView(context)

    private var retry: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(progressView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(imageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { retry?.invoke() }
    }

    override fun show(status: PageStatus<*>, parent: ViewGroup, layoutParams: ViewGroup.LayoutParams?) {
        // The identity check keeps a view already in this parent from being added twice; otherwise
        // it moves out of its old parent and fills the new one when no layout params are given.
        if (this.parent !== parent) {
            (this.parent as? ViewGroup)?.removeView(this)
            parent.addView(this, layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Configs that aren't TabCallbacks, such as the Unit of DefaultStatus, give no image, no
        // text and no retry.
        val config = status.config as? TabCallbacks
        val loading = status is PageStatus.LoadingStatus && status.config.state == LoadingState.Failure
        progressView.setVisibleOrGone(loading)
        val image = config?.clickListener?.getResourceId() ?: 0
        // An id of 0 leaves the old drawable set, but the line below hides the view.
        if (image != 0) imageView.setImageResource(image)
        imageView.setVisibleOrGone(!loading && image != 0)
        val text = config?.scrollListener?.getText()
        textView.text = text
        // Null and empty text both hide the text view.
        textView.setVisibleOrGone(!text.isNullOrEmpty())
        // A loading page does not retry on click; its retry action runs when it is left.
        retry = if (status is PageStatus.LoadingStatus) null else config?.dismissAction
    }

    override fun onStatusChanged(contentView: View?, preStatus: PageStatus<*>?, status: PageStatus<*>?) {
        val parent = parent as? ViewGroup ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Siblings include the content view, so showing any status hides the content.
            child.setVisibleOrGone(child === this)
        }
    }
}
