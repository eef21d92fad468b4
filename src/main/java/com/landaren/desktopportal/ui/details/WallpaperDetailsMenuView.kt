/*
 * Shows a wallpaper's details bar: its localized name, a volume icon, a new badge and a row of tag
 * chips. bind fills everything for one wallpaper and can be called again for another, since it
 * resets the title state and rebuilds the chips. The arrow buttons swap between a one-line title
 * and the full title. The expand arrow is offered only when the one-line title would be cut off.
 */
package com.landaren.desktopportal.ui.details

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.glide.getCurrentName
import app.image.glide.isHasVideoUpdate
import app.log.Logger
import app.util2.getApplication
import app.util2.dp2px
import app.util2.getColor
import app.util2.getDrawable
import app.util2.onClick
import app.util2.setVisibleOrGone
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.bean.WallpaperBean
import kotlinx.android.synthetic.main.view_details_menu.view.*

class WallpaperDetailsMenuView @JvmOverloads constructor(
        private val mContext: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attributeSet, defStyleAttr) {

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_details_menu, this)
        setupToggleListeners()
    }

    // INVISIBLE keeps each view's space, so the title area does not reflow when toggling.
    private fun setupToggleListeners() {
        //点击箭头，在单行标题与完整标题之间切换
        imgMainUpArrow.onClick {
            firstDetailTitle.visibility = View.INVISIBLE
            imgMainUpArrow.visibility = View.INVISIBLE

            allDetailTitle.visibility = View.VISIBLE
            imgMainDown.visibility = View.VISIBLE
        }

        imgMainDown.onClick {
            firstDetailTitle.visibility = View.VISIBLE
            imgMainUpArrow.visibility = View.VISIBLE

            allDetailTitle.visibility = View.INVISIBLE
            imgMainDown.visibility = View.INVISIBLE
        }
    }

    private fun setupValue(data: WallpaperBean) {
        // The volume icon is hidden only for silent videos.
        imgVolume.setVisibleOrGone(data.type != VideoVolumeType.VideoTypeSilent)

        val name = data.langName.getCurrentName(mContext)
        firstDetailTitle.text = name
        firstDetailTitle.visibility = View.VISIBLE
        imgMainUpArrow.visibility = View.VISIBLE
        // Truncates against the title's current width; a result containing the ellipsis character
        // means the name does not fit on one line.
        val ellipsisString = TextUtils.ellipsize(name, firstDetailTitle.paint, firstDetailTitle.width.toFloat(), TextUtils.TruncateAt.END)
        allDetailTitle.text = name
        allDetailTitle.visibility = View.INVISIBLE
        imgMainDown.visibility = View.INVISIBLE
        Logger.log("ellipsisString:$ellipsisString  isContain:${ellipsisString.contains("…")}")

        // Overrides the visibility set above, removing the expand arrow when the whole name fits.
        imgMainUpArrow.setVisibleOrGone(ellipsisString.contains("…"))

        val hasUpdate = data.isHasVideoUpdate(context)
        // The badge shows only when localIsNew is true and isHasVideoUpdate returns false; any
        // other value of localIsNew hides it.
        imgNew.setVisibleOrGone(data.localIsNew == true && hasUpdate == false)
    }

    fun bind(data: WallpaperBean) {

        setupValue(data)

        // Clears previous chips so rebinding does not stack them; null tags leave the row empty.
        labelTopLayout.removeAllViews()
        val tags = data.tags
        if (tags != null) {
            for (tag in tags) {
                // Each tag becomes an 18dp-high bold white 10sp chip with 8dp side padding and a
                // 5dp gap after it.
                with(TextView(context)) {

                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 18.dp2px())

                    setPadding(8.dp2px(), 2.dp2px(), 8.dp2px(), 2.dp2px())
                    lp.gravity = Gravity.CENTER_VERTICAL
                    lp.marginEnd = 5.dp2px()

                    textSize = 10f
                    setTextColor(getColor(getApplication(), R.color.white))
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    layoutParams = lp
                    background = getDrawable(context, R.drawable.bg_main_detail_tag)
                    text = tag.lang_name.getCurrentName(context)
                    labelTopLayout.addView(this)
                }
            }
        }

    }

}
