/*
 * Shows a 48dp debug entry button in an overlay window at the end edge, centred vertically. resume
 * adds it and pause removes it, and the attached flag makes repeated calls do nothing. The window
 * is not focusable, so key input stays with the windows beneath it.
 */
package app.wolf.kit.core.api.page

import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.landaren.desktopportal.R
import com.landaren.wolf.ui.WolfUiKernel
import wolf.ui.dpToPx
import wolf.ui.getDrawable

/**
 * Floating entry of the debug tools: while resumed, a small button sits in its own overlay window;
 * a tap cycles the tools overlay through WolfUiKernel.refresh().
 */
class PageController(private val application: Application) {

    private var attached = false

    private val windowManager: WindowManager
        get() = application.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Built on the first resume and reused afterwards, so each resume and pause cycle adds and
     * removes the same view.
     */
    private val entryView: View by lazy {
        ImageView(application).apply {
            setImageDrawable(getDrawable(application, R.drawable.wolf_icon_business))
            setOnClickListener { WolfUiKernel.refresh() }
        }
    }

    fun resume() {
        if (attached) return
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        val params = WindowManager.LayoutParams(dpToPx(48f), dpToPx(48f), type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        // attached is set only after addView returns, so a failed add leaves it false.
        windowManager.addView(entryView, params)
        attached = true
    }

    fun pause() {
        if (!attached) return
        windowManager.removeView(entryView)
        attached = false
    }
}
