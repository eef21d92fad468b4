/*
 * Shows a full-width tips dialog with a transparent background, whose body text is the
 * constructor's dialogContent and whose OK button only dismisses it. Whether it can be cancelled
 * is fixed once, at construction, from the two constructor flags.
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

@Deprecated("no use", ReplaceWith("CommonStyleDialog"))
class CommonTipsDialog(
		context: Context,
		private val dialogContent:String = getString(R.string.dialog_support_tips),
		var setCancelable : Boolean = false,
		var setCanceledOnTouchOutside: Boolean = false) : Dialog(context) {


	/**
	 * The flags are applied only here, so setting the setCancelable or setCanceledOnTouchOutside
	 * properties later does not change the dialog's behaviour.
	 */
	init {
			setCancelable(setCancelable)
			setCanceledOnTouchOutside(setCanceledOnTouchOutside)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// With no window, onCreate returns early and no content view is set.
		with(window ?: return) {
			setBackgroundDrawableResource(android.R.color.transparent)
			// Inset of 30dp on each side keeps the MATCH_PARENT width from touching the screen
			// edges.
			decorView.setPadding(30.dp2px(), 0, 30.dp2px(), 0)
			attributes = attributes.apply {
				width = ViewGroup.LayoutParams.MATCH_PARENT
				height = ViewGroup.LayoutParams.WRAP_CONTENT
			}

			val contentView = LayoutInflater.from(this@CommonTipsDialog.context).inflate(R.layout.common_tips_dialog, null).apply {
				layoutParams = RelativeLayout.LayoutParams(100.dp2px(), 170.dp2px())
			}
			this@CommonTipsDialog.setContentView(contentView)
			contentView.findViewById<TextView>(R.id.mUserDialogOK).onClick2 {
				dismiss()
			}

			val text = SpannableStringBuilder().apply {
				append(dialogContent)
			}
			contentView.findViewById<TextView>(R.id.mNotSupportContent).text = text

			// LinkMovementMethod makes link spans in the title's text respond to taps.
			contentView.findViewById<TextView>(R.id.mNotSupportTitle).movementMethod = LinkMovementMethod.getInstance()
		}
	}


}
