/*
 * Shows a full-width dialog with a transparent background, whose message and confirm-button text
 * come from content and okText and whose confirm button runs callback. Those properties are read
 * only in onCreate, so they take effect only if set before the dialog is first shown. The confirm
 * button does not dismiss the dialog itself; closing it is left to callback.
 */
package app.desktop.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.dp2px
import app.util2.getString
import app.util2.onClick2
import com.landaren.desktopportal.R

@Deprecated(message = "no use", replaceWith = ReplaceWith("CommonStyleDialog"))
internal class RemoveRecentDialog(context: Context) : Dialog(context) {

    // The context passed in, not the themed wrapper returned by Dialog.getContext()
    private val hostContext: Context = context

    /**
     * Defaults to a no-op, so tapping OK does nothing until a caller assigns it.
     */
    var callback: () -> Unit = {}

    var content = getString(R.string.dialog_recent_content)

    var okText = getString(R.string.btn_ok)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup, including setContentView, sits inside window?.let, so with no window no
        // content is set at all.
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            // The 30dp side padding on the decor view keeps the MATCH_PARENT-width dialog inset
            // from the screen edges.
            it.decorView.setPadding(30.dp2px(), 0, 30.dp2px(), 0)
            val layoutParams = it.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            it.attributes = layoutParams
            val contentView: View =
                LayoutInflater.from(hostContext).inflate(R.layout.remove_recent_dialog, null)
            contentView.layoutParams =
                RelativeLayout.LayoutParams(100.dp2px(), 170.dp2px())
            setContentView(contentView)
            contentView.findViewById<TextView>(R.id.mUserDialogOK).onClick2 {
                callback()
            }

            // LinkMovementMethod lets any ClickableSpan carried by the text respond to taps.
            val builder = SpannableStringBuilder()
            builder.append(content)
            val textView = contentView.findViewById<TextView>(R.id.mRemoveRecentContent)
            textView.text = builder
            textView.movementMethod = LinkMovementMethod.getInstance()
            contentView.findViewById<TextView>(R.id.mUserDialogOK).text = okText
        }
    }
}
