/*
 * Builds the volume tip view. It inflates its layout, puts a sound icon before the tip text as a
 * span, and raises the text above the navigation bar by setting its constraint margins.
 */
package app.wallpaper.guide.volume

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.text.span.RoundedImageSpan
import app.util2.dp2px
import app.util2.StatusBarUtil
import com.landaren.desktopportal.R

class VolumeGuideView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_guide_volume, this)
        val drawable =
            ContextCompat.getDrawable(context, com.landaren.desktopportal.R.drawable.ic_tags_sound)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        // The leading space is a placeholder. The span covers index 0 to 1, so the icon replaces
        // that one character and the tip text follows it.
        val span = SpannableString(" " + context.getString(com.landaren.desktopportal.R.string.tips_video_has_volume)).apply {
            setSpan(RoundedImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(com.landaren.desktopportal.R.id.tips_tv).apply {
            text = span
            layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = StatusBarUtil.getNavigationBarHeight() + StatusBarUtil.getNavigationBarHeight() +
                        88.dp2px() + 10
                leftMargin = 18.dp2px()
            }
        }
    }
}
