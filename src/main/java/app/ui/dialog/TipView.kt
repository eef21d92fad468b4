/*
 * Shows one line of gray text in a dialog with a 6 dp top margin. gravity is copied into the
 * lazily built TextView when onCreate first touches it, so it must be set before creation. text2
 * is copied each time the dialog's window is attached, so a new value appears on the next show().
 */
package app.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.landaren.desktopportal.R
import app.util2.dp2px
import androidx.appcompat.app.AppCompatActivity

class TipView(activity: AppCompatActivity) : CommonDialog(activity) {

    var text2: String = ""

    /** Gravity : Gravity constants*/
    var gravity : Int = Gravity.CENTER

    private val textView by lazy {
        TextView(activity).apply {
            setTextAppearance(activity, R.style.TextStyle_14)
            setTextColor(resources.getColor(R.color.text_gray_sec))
            setMinHeight(20.dp2px())
            gravity = this@TipView.gravity
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textView.text = text2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = 6.dp2px()
        setContentView(textView, params)
        super.onCreate(savedInstanceState)
    }
}
