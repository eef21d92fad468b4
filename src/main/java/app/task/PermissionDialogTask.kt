/*
 * Shows a permission dialog built with CommonDialog2: a header image, a title with tips, and a
 * microphone message under a tips line. The task finishes with true when the user presses the
 * confirm button. Nothing happens without a context.
 */
package app.task

import android.view.Gravity
import androidx.core.content.ContextCompat
import app.task2.Task
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import com.landaren.desktopportal.R

class PermissionDialogTask : Task<Boolean>() {
    override fun doTask() {
        context?.let {
            // The strings and the drawable all come from this context, so the dialog follows its
            // locale and theme.
            CommonDialog2(it)
                .withCoverImage(ContextCompat.getDrawable(it, R.drawable.img_common_dialog_header_lumi_look))
                .withTitle(it.getString(R.string.dialog_permission_title))
                .withTitleTips(it.getString(R.string.dialog_permission_tips))
                .withMessageTips(it.getString(R.string.dialog_mic_title))
                .withMessage(it.getString(R.string.dialog_mic_content))
                .withButtonStyle(DialogStyle.defaultStyle())
                .withTitleGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                .withMessageGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                .withPositiveButton(it.getString(R.string.dialog_permissio_confirm)){ dlg, _ ->
                    finish(true)
                    // finish runs before the dialog is cancelled.
                    dlg.cancel()
                }
                .apply {
                    setCancelable(false)
                    // Back press is blocked, but a touch outside still dismisses the dialog
                    // without finish, leaving the task unfinished.
                    setCanceledOnTouchOutside(true)
                    // show runs after the cancel settings, so they apply from the first time the
                    // dialog is shown.
                    show()
                }
        }
    }
}
