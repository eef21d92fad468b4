/*
 * Shows a blocking notice dialog that cannot be cancelled by back or outside taps. Its OK button
 * ends the whole process. It reuses the not-supported layout and fills the body with the
 * constructor's text.
 */
package app.desktop.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.util2.getString
import app.util2.dp2px
import app.util2.onClick2
import com.landaren.desktopportal.R
import kotlin.system.exitProcess

@Deprecated("no use", ReplaceWith("CommonStyleDialog"))
class StartTipsDialog(context: Context, private val dialogContent:String = getString(R.string.dialog_support_tips)) : Dialog(context) {


	/**
	 * Because cancelling is disabled, the only way out is the OK button, which terminates the app.
	 */
	init {
			setCancelable(false)
			setCanceledOnTouchOutside(false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		with(window ?: return) {
			setBackgroundDrawableResource(android.R.color.transparent)
			decorView.setPadding(30.dp2px(), 0, 30.dp2px(), 0)
			attributes = attributes.apply {
				width = ViewGroup.LayoutParams.MATCH_PARENT
				height = ViewGroup.LayoutParams.WRAP_CONTENT
			}

			// Uses the same layout and view ids as the not-supported dialog.
			val contentView = LayoutInflater.from(this@StartTipsDialog.context).inflate(R.layout.start_not_support_dialog, null).apply {
				layoutParams = RelativeLayout.LayoutParams(100.dp2px(), 170.dp2px())
			}
			this@StartTipsDialog.setContentView(contentView)
			contentView.findViewById<TextView>(R.id.mUserDialogOK).onClick2 {
				// exitProcess(0) stops the JVM process with status 0 instead of dismissing the
				// dialog, so nothing after this click runs.
				exitProcess(0)
			}

			val text = SpannableStringBuilder().apply {
				append(dialogContent)
			}
			contentView.findViewById<TextView>(R.id.mNotSupportContent).text = text

			// Makes link spans in the title text clickable.
			contentView.findViewById<TextView>(R.id.mNotSupportTitle).movementMethod = LinkMovementMethod.getInstance()
		}
	}

}
