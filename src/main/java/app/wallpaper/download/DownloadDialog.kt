/*
 * Shows a confirmation dialog that states a download size and runs a caller-supplied callback only
 * when its positive button is pressed, then closes. The companion show builds the dialog, stores
 * the callback and then displays it, so the callback is in place before any click can happen.
 */
package app.wallpaper.download

import android.content.Context
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.util2.getString
import com.landaren.desktopportal.R

class DownloadDialog(
    val context: Context,
    /**
     * 文件大小
     */
    val fileLength: String
) {

    private val dialog = CommonDialog2(context)

    init {
        dialog.setCancelable(true)
        dialog.withCoverImage(ContextCompat.getDrawable(context, R.drawable.img_common_dialog_header_lumi_look))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setTitle(R.string.download_dialog_title)
        dialog.withButtonStyle(DialogStyle.defaultStyle())
        dialog.withMessage(context.getString(R.string.download_dialog_hint, fileLength ?: "0M"))
        dialog.withPositiveButton(getString(R.string.download_dialog_btn),
            object : DialogInterface.OnClickListener {
                // Reads dismissCallback when the button is clicked, not at construction, which is
                // why assigning it after init still works. Leaving the dialog with the back press
                // never runs it.
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dismissCallback?.invoke()
                    dialog.dismiss()
                }
            })
    }

    fun show() {
        dialog.show()
    }

    private var dismissCallback: (() -> Unit)? = null

    companion object {
        fun show(
            context: Context, fileLength: String, callback: () -> Unit
        ) {
            DownloadDialog(context, fileLength)
                .apply {
                    dismissCallback = callback
                }.show()
        }
    }
}
