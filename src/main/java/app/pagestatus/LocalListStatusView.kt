package app.pagestatus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.util2.setVisibleOrGone
import com.landaren.desktopportal.R

/**
 * Status view of the local resource list: a status with no text, such as the blank page shown
 * for an empty list, shows the common empty image and text.
 */
class LocalListStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PageStatusView(context, attrs) {

    override fun show(status: PageStatus<*>, parent: ViewGroup, layoutParams: ViewGroup.LayoutParams?) {
        super.show(status, parent, layoutParams)
        // Checked after super has filled the view. Any status with no text and no visible progress
        // gets the empty image and text, error pages included.
        if (textView.text.isNullOrEmpty() && progressView.visibility != View.VISIBLE) {
            imageView.setImageResource(R.drawable.bg_status_common_none)
            imageView.setVisibleOrGone(true)
            textView.setText(R.string.error_message_not_empty)
            textView.setVisibleOrGone(true)
        }
    }
}
