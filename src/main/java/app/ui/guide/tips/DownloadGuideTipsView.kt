/*
 * Inflates view_main_guide_download into this ConstraintLayout and, once inflated, pushes its
 * arrow image up by a fixed bottom margin.
 */
package app.ui.guide.tips

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.dp2px
import com.landaren.desktopportal.R
import kotlin.jvm.JvmOverloads

class DownloadGuideTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_guide_download, this)

        findViewById<ImageView>(R.id.imgArrow).apply {
            // The cast relies on the arrow's parent giving it margin params; reassigning the
            // edited params makes the view request a new layout.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // Four dp amounts totalling 100 dp, each converted to pixels on its own and then
            // summed.
            params.bottomMargin =
                34.dp2px() + 36.dp2px() + 20.dp2px() + 10.dp2px()

            layoutParams = params
        }
    }

    fun setTips(charSequence: CharSequence) {

    }
}
