/*
 * Shows a loading overlay, an SVGA animation with a text label, on top of an Activity. When
 * autoAttachHost is true, which is the default, show adds the view to the Activity's
 * android.R.id.content frame and starts the animation, and hide removes it and stops the
 * animation. When autoAttachHost is false, the view must already have a parent, and show and hide
 * only switch its visibility and the animation. Both calls do nothing in the layout editor, or
 * once the Activity is finishing or destroyed.
 */
package com.landaren.desktopportal.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import com.opensource.svgaplayer.SVGAImageView
import app.log.Logger
import app.util2.gone
import app.util2.show

class GlobalLoadingView : FrameLayout {

    var autoAttachHost = true
    private var loading = false
    private var interceptTouch = false
    /**
     * The context must be an Activity, or construction throws ClassCastException; in the layout
     * editor a new Activity instance is used instead.
     */
    private val hostActivity: Activity = if (isInEditMode) Activity() else context as Activity

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_global_loading_view, this)
    }

    /**
     * Only this constructor sets interceptTouch; the other constructors keep autoAttachHost true
     * and interceptTouch false.
     */
    constructor(context: Context, autoAttachHost: Boolean = true, interceptTouch: Boolean = false) : super(context) {
        inflate(context, R.layout.view_global_loading_view, this)
        this.autoAttachHost = autoAttachHost
        this.interceptTouch = interceptTouch
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_global_loading_view, this)
    }

    private fun attachToContent() {
        hostActivity.findViewById<ViewGroup?>(android.R.id.content)?.also {
            // If the view already has a parent, here or anywhere else, repeated show calls add
            // nothing and do not restart the animation.
            if (parent != null) {
                return
            }
            it.addView(this)
            startLoadingAnim()
        }
    }

    private fun detachFromContent() {
        hostActivity.findViewById<ViewGroup?>(android.R.id.content)?.also {
            // If the view was never attached, a hide before show, or a second hide, is a no-op.
            if (parent == null) {
                return
            }
            it.removeView(this)
            stopLoadingAnim()
        }
    }

    private fun stopLoadingAnim() {
        // A missing or failing animation view only prints a stack trace, and the loading flag is
        // still reset afterwards.
        try {
            Logger.log("   mGlobalLoadingPbLoading.gone()")
            findViewById<SVGAImageView>(R.id.mGlobalLoadingPbLoading).gone()
            findViewById<SVGAImageView>(R.id.mGlobalLoadingPbLoading).stopAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loading = false
    }

    private fun startLoadingAnim() {
        loading = true
        try {
            Logger.log("   mGlobalLoadingPbLoading.resumeShow()")
            findViewById<SVGAImageView>(R.id.mGlobalLoadingPbLoading).show()
            findViewById<SVGAImageView>(R.id.mGlobalLoadingPbLoading).startAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hide() {
        if (!isInEditMode && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            if (autoAttachHost) {
                detachFromContent()
            } else {
                // Without a parent there is nothing to hide, so the animation is left as it is.
                if (parent != null) {
                    visibility = View.GONE
                    stopLoadingAnim()
                }
            }
        }
    }

    fun show() {
        if (!isInEditMode && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            if (autoAttachHost) {
                attachToContent()
            } else {
                if (parent != null) {
                    visibility = View.VISIBLE
                    startLoadingAnim()
                }
            }
        }
    }

    fun getLoadTextView(): TextView {
        return findViewById(R.id.mGlobalLoadingTextView)
    }

    /**
     * When interceptTouch is true, every touch that reaches the overlay is consumed, so views
     * beneath it get none; when it is false, touches fall through to them.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return interceptTouch
    }

    fun setLoadText(text: String) {
        findViewById<TextView>(R.id.mGlobalLoadingTextView).text = text
    }

}
