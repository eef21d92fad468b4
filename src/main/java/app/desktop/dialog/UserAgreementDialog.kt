/*
 * Shows an agreement dialog that cannot be cancelled. Declining ends the process, and accepting
 * runs block and then dismisses. onCreate styles the window first, then builds the message from
 * string resources and appends two tinted links that open web pages through WebNavigator. isUpdate
 * selects the update variants of the title and first paragraph.
 */
package app.desktop.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.util2.dp2px
import app.util2.getColor
import app.util2.getString
import app.util2.onClick2
import app.web.navigation.WebNavigator
import com.landaren.desktopportal.R
import com.landaren.desktopportal.upgrade.entities.VersionBean
import androidx.appcompat.app.AppCompatActivity
import kotlin.system.exitProcess

@Deprecated(message = "no use", replaceWith = ReplaceWith("CommonStyleDialog"))
internal class UserAgreementDialog(
    context: AppCompatActivity,
    private val isUpdate: Boolean,
    private val bean: VersionBean,
    private val block: () -> Unit,
) : Dialog(context) {

    /**
     * Back presses and outside touches cannot close it, so the two buttons are the only ways out.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private val activity: AppCompatActivity = context

    /**
     * Cancel handler: exitProcess(0) ends the whole app process, not just this dialog.
     */
    private object ExitAction : () -> Unit {
        override fun invoke() {
            exitProcess(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        setupContent()
    }

    private fun applyWindowStyle() {
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.decorView.setPadding(42.dp2px(), 0, 42.dp2px(), 0)
            val layoutParams = it.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            it.attributes = layoutParams
        }
    }

    private fun setupContent() {
        val contentView: View =
            LayoutInflater.from(activity).inflate(R.layout.start_user_agree_dialog, null)
        setContentView(contentView)
        val cancelView = contentView.findViewById<TextView>(R.id.mUserDialogCancel)
        cancelView.onClick2(action = ExitAction)

        val okView = contentView.findViewById<TextView>(R.id.mUserDialogOK)
        // block runs before dismiss, so it sees the dialog still showing.
        okView.onClick2() {
            block()
            dismiss()
        }

        val titleView = contentView.findViewById<TextView>(R.id.mUserAgreeTitle1)
        titleView.text = getString(
            if (isUpdate) {
                R.string.user_agree_title_update
            } else {
                R.string.user_agree_title
            }
        )

        val builder = SpannableStringBuilder()
        // Body is the first paragraph (update or normal variant), a newline, then the second
        // paragraph; the links are appended after it.
        builder.append(
            getString(
                if (isUpdate) {
                    R.string.user_agree_content1_update
                } else R.string.user_agree_content1
            ) + "\n"
                    + getString(R.string.user_agree_content2)
        )
        // The protocol label is padded with a leading space and followed by " | ", which separates
        // it from the privacy link; the whole padded segment, separator included, is tinted and
        // clickable.
        builder.append(" " + getString(R.string.user_agree_protocol) + " | ")
        // The start offset is recomputed from the same string just appended: if the builder
        // reaches 58 chars after an 8-char segment (space, 4-char label, " | "), the span covers
        // 50 to 58. INCLUSIVE_EXCLUSIVE keeps the privacy text appended next from inheriting this
        // span.
        builder.setSpan(
            ForegroundColorSpan(getColor(context, R.color.agreement_Color)),
            builder.length - (" " + getString(R.string.user_agree_protocol) + " | ").length,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebNavigator.openWebConfig(activity, "webuseragreement")
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Drops ClickableSpan's default underline without calling super, so the link
                    // colour also comes only from the ForegroundColorSpan.
                    ds.isUnderlineText = false
                }
            },
            builder.length - (" " + getString(R.string.user_agree_protocol) + " | ").length,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The privacy label is appended last, so its span runs from the final length minus the
        // label length to the end.
        builder.append(getString(R.string.user_agree_privacy))
        builder.setSpan(
            ForegroundColorSpan(getColor(context, R.color.agreement_Color)),
            builder.length - getString(R.string.user_agree_privacy).length,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebNavigator.openWebConfig(activity, "webprivacy")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            },
            builder.length - getString(R.string.user_agree_privacy).length,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        val textView = contentView.findViewById<TextView>(R.id.mUserAgreeTitle)
        textView.text = builder
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
