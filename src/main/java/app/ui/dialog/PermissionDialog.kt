/*
 * Shows a confirmation dialog whose message and OK/Cancel labels come from title, okText and
 * cancelText. These are copied into the inflated layout only in onCreate, so they must be set
 * before the dialog is first shown. Cancel sets callbackOnDismiss and dismisses, which runs
 * onDismiss. OK clears the flag and calls onOkClick without dismissing, so a later dismiss() by
 * the caller skips onDismiss.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.landaren.desktopportal.R
import app.util2.dp2px
import app.util2.getString
import app.util2.onClick2

class PermissionDialog(context: Context) : Dialog(context) {
    var title: String?=null
    var okText: String = getString(R.string.btn_ok)
        set(value) {
            field = value
        }

    var cancelText: String = getString(R.string.btn_cancel)
        set(value) {
            field = value
        }


    /**
     * The flag is read at dismissal time, so whichever button ran last decides whether onDismiss
     * fires.
     */
    override fun dismiss() {
        if (callbackOnDismiss) {
            onDismiss.invoke()
        }
        super.dismiss()
    }

    var onOkClick: () -> Unit = {}
    var onDismiss: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val windows = window
        if (windows != null) {
            windows.setBackgroundDrawableResource(android.R.color.transparent)
            windows.setBackgroundDrawableResource(android.R.color.transparent)
            // The 42 dp side padding on the decor keeps the MATCH_PARENT width set below from
            // reaching the screen edges.
            windows.decorView.setPadding(42.dp2px(), 0, 42.dp2px(), 0)
            val layoutParams = windows.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            windows.attributes = layoutParams
          val view= LayoutInflater.from(context).inflate(
                R.layout.permission_tips,
                null
            )
            setContentView(view)
            view.findViewById<TextView>(R.id.mCloseContent).text=title
           val mCloseDialogOK= view.findViewById<TextView>(R.id.mCloseDialogOK).apply {
               text=okText
            }

            val mCloseDialogCancel=  view.findViewById<TextView>(R.id.mCloseDialogCancel).apply {
                text=cancelText
            }
           mCloseDialogCancel.onClick2 {
               callbackOnDismiss=true
               dismiss()
            }
           mCloseDialogOK.onClick2 {
               callbackOnDismiss=false
               onOkClick.invoke()
            }
        }
    }
    /**
     * Starts true, so a dismiss() before either button is pressed still runs onDismiss.
     */
    var callbackOnDismiss: Boolean = true

}
