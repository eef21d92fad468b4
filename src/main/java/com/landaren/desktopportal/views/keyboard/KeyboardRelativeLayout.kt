package com.landaren.desktopportal.views.keyboard

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout
import app.log.Logger
import app.widget2.KeyboardManager
import androidx.appcompat.app.AppCompatActivity

/**
 * Hands inset and measure events to KeyboardManager, choosing the path by API level so each
 * keyboard change reaches it once: through insets on API 30 and up, through measure below.
 */
class KeyboardRelativeLayout : RelativeLayout {
    val activity : AppCompatActivity
    val mKeyboardManager : KeyboardManager

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0):
            super(context, attrs, defStyleAttr, defStyleRes) {
        // The cast throws ClassCastException if the view is inflated with any Context that is not
        // an AppCompatActivity, such as a wrapped or application context.
        activity = context as AppCompatActivity
        mKeyboardManager = KeyboardManager(this)
    }

    override fun dispatchApplyWindowInsets(insets: WindowInsets): WindowInsets {
        // From API 30 the IME insets are passed on here; older versions are handled in onMeasure
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            val imeInsets = insets.getInsets(WindowInsets.Type.ime())
            Logger.d("Jordan dispatchWindowInsets:$insets IME:$imeInsets")
            mKeyboardManager.handleInsets(imeInsets)
        }
        return super.dispatchApplyWindowInsets(insets)
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Below API 30 the IME insets type does not exist, so keyboard state is taken from the
        // measure specs before the normal measure pass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            mKeyboardManager.onMeasure(widthSpec, heightSpec)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
