/*
 * Hosts a progress dialog that the user cannot close, showing either a determinate circular
 * indicator or an indeterminate loading view, plus a message. Each setter stores its value in a
 * field and updates its view only if that view already exists, so callers may set state before the
 * view is built. onViewCreated then looks up the views and replays the stored state through the
 * same setters. dismiss() is dropped with a warning unless the fragment is resumed and its state
 * is not yet saved.
 */
package app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.landaren.desktopportal.R
import app.log.Logger
import app.util2.setVisibleOrGone
import com.google.android.material.progressindicator.CircularProgressIndicator

class ProgressDialogFragment : DialogFragment() {

    /**
     * Holds the last requested state so it survives until the views exist.
     */
    private var progress: Int = 0
    private var indeterminate: Boolean = false
    private var message: CharSequence? = null

    private var loadingView: View? = null
    private var progressIndicator: CircularProgressIndicator? = null
    private var messageView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        // The key listener below returns true for the back key's down event, which consumes it.
        // Together with these settings, neither back nor an outside touch closes the dialog.
        dialog.setCancelable(false)
        // 禁止点击空白处关闭对话框
        dialog.setCanceledOnTouchOutside(false)
        // 拦截返回键
        dialog.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN
        }
        Logger.debug("onCreateDialog() called with: savedInstanceState = $savedInstanceState")

        return dialog
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Int, animate: Boolean) {
        Logger.debug("setProgressCompat() called with: progress = $progress, animate = $animate")
        this.progress = progress
        progressIndicator?.setProgressCompat(progress, animate)
    }

    /**
     * 设置提示文字
     */
    fun setMessage(message: CharSequence?) {
        this.message = message
        messageView?.text = message
    }

    /**
     * 设置是否是不确定的进度
     */
    fun setIndeterminate(indeterminate: Boolean) {
        Logger.debug("setIndeterminate() called with: indeterminate = $indeterminate")
        this.indeterminate = indeterminate
        // Called with opposite flags, so the loading view and the determinate indicator are
        // switched in opposite directions.
        loadingView?.setVisibleOrGone(indeterminate)
        progressIndicator?.setVisibleOrGone(!indeterminate)
    }

    override fun dismiss() {
        if (isResumed.not()) {
            Logger.warn("dismiss: with isResumed = false")
            return
        } else if (isStateSaved) {
            Logger.warn("dismiss: with isStateSaved = true")
            return
        }
        super.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_common_progress, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.loadingView)
        progressIndicator = view.findViewById(R.id.progressView)
        messageView = view.findViewById(R.id.messageTv)

        Logger.debug("onViewCreated() called with: view = $view, savedInstanceState = $savedInstanceState")
        // 重置状态
        setProgress(progress, false)
        setIndeterminate(indeterminate)
        setMessage(message)
    }
}
