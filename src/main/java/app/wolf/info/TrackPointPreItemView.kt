/*
 * Draws one TrackInfo as a two-line list row and opens TrackPointDetailPage for it when tapped.
 * The layout is inflated once, in init. bind runs for each position and rewrites both lines and
 * the click handler, so a recycled row never keeps the previous item's text or target.
 */
package app.wolf.info

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import wolf.ui.WolfUi
import app.core.util.TimeUtils
import app.recycler.item.ItemBinder
import app.util2.onClick2
import com.landaren.desktopportal.R

class TrackPointPreItemView(context: Context) : LinearLayout(context), ItemBinder<TrackInfo> {

    /**
     * Picks the span color from the action name: "background" and "foreground" both give red, and
     * any other name gives black.
     */
    private fun setSpannableText(targetText: String): ForegroundColorSpan {

        val mainColor: Int = when (targetText) {
            "background" -> {
                Color.RED
            }
            "foreground" -> {
                Color.RED
            }
            else -> {
                Color.BLACK
            }
        }
        return ForegroundColorSpan(mainColor)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_debug_track_point_pre_item, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
    }

    /**
     * Line 1 is set before the early returns, so it is filled even when the point has no upload
     * content, log info or action name. In that case line 2 is left empty and the click handler
     * still opens this item's detail page.
     */
    override fun bind(trackInfo: TrackInfo, position: Int) {
        val mDebugTrackPreViewTvLine1: TextView = findViewById(R.id.mDebugTrackPreViewTvLine1)
        val type = "\uD83D\uDD05\uD83D\uDD05"
        mDebugTrackPreViewTvLine1.text = type

        val mDebugTrackPreViewTvLine2: TextView = findViewById(R.id.mDebugTrackPreViewTvLine2)
        mDebugTrackPreViewTvLine2.text = ""

        // The listener is replaced on each bind, so a tap opens the detail page of the item
        // currently bound.
        onClick2 {
            WolfUi.startPage(TrackPointDetailPage::class.java, trackInfo)
        }

        val trackPoint = trackInfo.trackPoint
        val uploadContent = trackPoint.uploadContent ?: return
        val logInfo = uploadContent.logInfo ?: return
        val actionName = logInfo.actionName ?: return
        val actionId = logInfo.actionId

        val times = TimeUtils.formatTime(trackInfo.time * 1000)
        val temStr1 = actionName + "\uD83D\uDD05" + actionId + "\uD83D\uDD05" + times
        val spannableText = SpannableStringBuilder(temStr1).apply {
            // Only the action-name prefix, from 0 to its length, gets the color.
            setSpan(setSpannableText(actionName), 0, actionName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        mDebugTrackPreViewTvLine2.text = spannableText
    }
}
