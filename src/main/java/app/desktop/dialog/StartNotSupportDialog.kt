/*
 * Shows a full-width notice dialog whose message, button label and OK action are set through
 * public properties before it is shown. Its layout is inflated and filled once, in onCreate.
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
class StartNotSupportDialog(context: Context) : Dialog(context) {
	/**
	 * The default is a no-op. Tapping OK neither dismisses the dialog nor does anything else until
	 * the caller assigns an action.
	 */
	var onOkClick:() -> Unit = {}
	/**
	 * tipsText and okText are read only in onCreate, so changes after the dialog is first created
	 * are not shown.
	 */
	var tipsText = getString(R.string.dialog_support_tips)
	var okText = getString(R.string.btn_ok)
	private var mContext: Context = context

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Without a window, the method returns and the dialog has no content.
		with(window ?: return) {
			setBackgroundDrawableResource(android.R.color.transparent)
			// 30dp of horizontal padding on the decor view insets the full-width dialog from the
			// screen edges.
			decorView.setPadding(30.dp2px(), 0, 30.dp2px(), 0)
			attributes = attributes.apply {
				width = ViewGroup.LayoutParams.MATCH_PARENT
				height = ViewGroup.LayoutParams.WRAP_CONTENT
			}

			val contentView = LayoutInflater.from(mContext).inflate(R.layout.start_not_support_dialog, null).apply {
				layoutParams = RelativeLayout.LayoutParams(100.dp2px(), 170.dp2px())
			}
			this@StartNotSupportDialog.setContentView(contentView)
			contentView.findViewById<TextView>(R.id.mUserDialogOK).onClick2 {
				onOkClick()
			}

			val text = SpannableStringBuilder().apply {
				append(tipsText)
			}
			contentView.findViewById<TextView>(R.id.mNotSupportContent).text = text

			// Lets link spans in the title text handle taps.
			contentView.findViewById<TextView>(R.id.mNotSupportTitle).movementMethod = LinkMovementMethod.getInstance()
			// The button label is set after its click handler, and both act on the same
			// mUserDialogOK view.
			contentView.findViewById<TextView>(R.id.mUserDialogOK).text = okText
		}
	}

}
