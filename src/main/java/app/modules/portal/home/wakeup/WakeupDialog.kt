/*
 * Builds a dialog with one centered install button and passes its events to the host through four
 * optional callbacks set by the setters. The button runs onConfirm, the fragment's start and stop
 * run onStart and onStop, and the back key runs onBack. Touches outside the dialog don't close it.
 */
package app.modules.portal.home.wakeup

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.landaren.desktopportal.R

/**
 * Shown over the main page while the live wallpaper is not set; its button asks the host to set
 * it. Back goes to the host instead of closing the dialog.
 */
class WakeupDialog : DialogFragment() {
    private var onBack: (() -> Unit)? = null
    private var onStart: (() -> Unit)? = null
    private var onStop: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null

    fun setOnBack(action: () -> Unit) {
        onBack = action
    }

    fun setOnStart(action: () -> Unit) {
        onStart = action
    }

    fun setOnStop(action: () -> Unit) {
        onStop = action
    }

    fun setOnConfirm(action: () -> Unit) {
        onConfirm = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            // Every back key event, down and up, is consumed, so the dialog never cancels itself;
            // onBack runs only on key up, so once for each press.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    onBack?.invoke()
                }
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val button = TextView(inflater.context).apply {
            setText(R.string.download_btn_str_install)
            gravity = Gravity.CENTER
            setOnClickListener { onConfirm?.invoke() }
        }
        return FrameLayout(inflater.context).apply {
            addView(button, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    override fun onStart() {
        super.onStart()
        // Called after super.onStart, so the dialog is already showing when the host hears of it.
        onStart?.invoke()
    }

    override fun onStop() {
        super.onStop()
        onStop?.invoke()
    }

    // The host dismisses on every resume and on destroy, shown or not.
    override fun dismiss() {
        // A fragment that isn't added is left alone, and the state-loss variant lets the host
        // dismiss even after the state is saved without an exception.
        if (isAdded) {
            super.dismissAllowingStateLoss()
        }
    }
}
