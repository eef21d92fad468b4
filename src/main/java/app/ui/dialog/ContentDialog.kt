/*
 * Shows a given view inside the CommonDialog frame, either with a confirm button that forwards to
 * an optional ConfirmListener or with only the cancel button. The content view is registered
 * before the base onCreate runs, because the base class adds recorded content during onCreate.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.landaren.desktopportal.R
import app.util2.dp2px
import app.util2.getDrawable

class ContentDialog(activity: AppCompatActivity, contentPage: View, var showConfirm: Boolean, private var confirmListener: ConfirmListener? = null) : CommonDialog(activity) {
    private val contentPage by lazy { contentPage }

    interface ConfirmListener {
        fun onConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Full width, wrapping its height, with a 6 dp top margin; this must come before
        // super.onCreate or the content would never be added.
        setContentView(contentPage, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply { this.topMargin = 6.dp2px() })
        super.onCreate(savedInstanceState)
        if (showConfirm) {
            findViewById<TextView>(R.id.confirmTv).visibility = View.VISIBLE
            // Assigned after the base wired the click listener; this still works because the
            // listener reads confirmAction when clicked. A null listener makes confirm just
            // dismiss.
            confirmAction = { confirmListener?.onConfirm() }
        } else {
            // Cancel becomes the only button, so the divider is hidden and cancel gets a
            // background with rounded bottom corners.
            findViewById<TextView>(R.id.confirmTv).visibility = View.GONE
            findViewById<ImageView>(R.id.dividerView).visibility = View.GONE
            findViewById<TextView>(R.id.cancelTv).background = getDrawable(context, R.drawable.bg_comm_gray_left_right_bottom_round7)
        }

    }

}
