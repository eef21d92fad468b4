/*
 * Binds one wallpaper background colour into a rounded swatch view and marks it as selected or
 * not. The layout is inflated once in init, and bind then builds a new drawable each call from the
 * bean and the current colorSelected flag. Selection changes both the swatch shape and whether the
 * tick image shows.
 */
package com.landaren.desktopportal.views.selectcolor

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.glide.gammaCorrect
import app.image.glide.getRgbColor
import app.recycler.item.ItemBinder
import app.util2.dp2px
import app.util2.gone
import app.util2.show
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import app.core.common.widget.drawable.CircleColorDrawable
import kotlinx.android.synthetic.main.view_lumi_group_select_background_color_item.view.*
import kotlin.jvm.JvmOverloads

class ColorItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ItemBinder<WallpaperBackgroundColorsBean> {

    /**
     * Six-entry palette that starts and ends with the same red, used instead of the bean's colour
     * for custom items.
     */
    private val customColors by lazy {
        intArrayOf(
            Color.parseColor("#FF2F2F"),
            Color.parseColor("#FCFF5A"),
            Color.parseColor("#97FF6D"),
            Color.parseColor("#53EAFF"),
            Color.parseColor("#B34CFF"),
            Color.parseColor("#FF2F2F")
        )
    }

    /**
     * Read only inside bind, so a change shows up only after the next bind call.
     */
    var colorSelected = false


    init {
        LayoutInflater.from(context).inflate(R.layout.view_lumi_group_select_background_color_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bind(data: WallpaperBackgroundColorsBean, position: Int) {
        val drawable = CircleColorDrawable()
        drawable.setStrokeWidth(3)
        drawable.setShapeType(CircleColorDrawable.SHAPE_ROUND_RECT)
        drawable.setHasBorder(false)
        // Selected swatches use a 14.5dp corner radius with no inset; unselected ones use 6dp
        // corners inset by 8.5dp, so they look smaller.
        if (colorSelected) {
            drawable.setCornerRadius(14.5.dp2px())
        } else {
            drawable.setCornerRadius(6.dp2px())
        }
        if (colorSelected) {
            drawable.setInset(0)
        } else {
            drawable.setInset(8.5.dp2px())
        }

        // Custom items get the multi-colour palette; others get the bean's RGB colour after gamma
        // correction.
        if(data.is_custom){
            drawable.setColors(customColors)
        }else{
            drawable.setColors(gammaCorrect(data.getRgbColor()))
        }
        findViewById<ImageView>(R.id.colorItemView).setImageDrawable(drawable)
        if (colorSelected) {
            colorSelectedImgView.show()
        } else {
            colorSelectedImgView.gone()
        }
    }
}
