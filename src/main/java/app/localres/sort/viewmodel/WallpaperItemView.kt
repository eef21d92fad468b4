/*
 * Renders one wallpaper row in the local resource manager list: a cover image with a fill color,
 * the wallpaper's name and size, and either a "current" tag or a selection checkbox. bind() drives
 * everything: it resets the cover aspect ratio, fills in the text, picks a background color
 * through pickBackgroundColor(), and wires up the cover and checkbox. Selection state lives in the
 * bound wrapper's select flag. A checkbox change writes that flag back, notifies
 * itemCheckSelectChangeCallback and restyles the card through updateSelectionStyle(). Because the
 * view is reused across rows, each bind overwrites the ratio, visibility and checkbox state left
 * by the previous item.
 */
package app.localres.sort.viewmodel

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.image.glide.formatSize
import app.image.glide.getCurrentName
import app.image.glide.getRgbColor
import app.image.glide.gammaCorrect
import app.image.glide.isCustomMode
import app.image.glide.isRunCurrent
import app.image.glide.isStyle
import app.image.glide.loadCropCover
import com.google.android.material.card.MaterialCardView
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.ui.setting.manager.list.WrapperWallpaperBean
import app.recycler.item.ItemBinder
import app.util2.dp2px
import app.util2.onClick2
import app.util2.setVisibleOrGone
import androidx.core.content.ContextCompat

class WallpaperItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) , ItemBinder<WrapperWallpaperBean> {

    /**
     * Set by the adapter. It is invoked with the wrapper after a user toggle has already written
     * the new select value into it.
     */
    var itemCheckSelectChangeCallback: ((WrapperWallpaperBean) -> Unit)? = null
    private var boundData: WrapperWallpaperBean? = null
    /**
     * Read once at construction. bind() uses it for pad mode, while pickBackgroundColor() fetches
     * a fresh config instead.
     */
    var wallpaperConfig: WallpaperConfig = ConfigManager.getWallpaperConfig(context)

    init {
        // Inflates into this view itself, so every findViewById call below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_local_res_manager_item  , this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.WRAP_CONTENT )
    }

    /**
     * Declared after init so the layout is already inflated when this initializer runs. It
     * captures the layout's original ratio so bind() can restore it after a pad-mode row changed
     * it, and it is null if the view or its ConstraintLayout params are missing.
     */
    private val defaultCoverRatio: String? = (findViewById<View>(R.id.coverRatio)?.layoutParams as? ConstraintLayout.LayoutParams)?.dimensionRatio

    private fun loadCover(context: Context , wallpaperBean: WallpaperBean){
        wallpaperBean.loadCropCover(context , findViewById<ImageView>(R.id.localResWallpaperCover))
    }

    /**
     * Draws a filled rounded rectangle in the chosen color behind the cover image,
     * gamma-correcting the color before use.
     */
    private fun applyCoverColor(color: WallpaperBackgroundColorsBean){
        val c = gammaCorrect(color.getRgbColor())
        val radius = 6.dp2px().toFloat()
        // The eight values are the x and y radii of the four corners, so every corner rounds by 6
        // dp.
        val ro = floatArrayOf( radius,radius,radius,radius,radius,radius,radius,radius )
        val r = RoundRectShape(ro, null, null)
        val bgDrawable = ShapeDrawable(r)
        bgDrawable.paint.color = c
        bgDrawable.paint.style = Paint.Style.FILL
        findViewById<ImageView>(R.id.localResWallpaperCover).background = bgDrawable
    }

    /**
     * Loads the cover first, then sets its background. Items without colors get a transparent
     * background, style items get one picked color, and other items leave the background as it
     * was.
     */
    private fun pickBackgroundColor(item : WallpaperBean){
        if(context == null) return
        loadCover(context , item)
        if(item.backgroundColor.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.localResWallpaperCover).setBackgroundColor(Color.TRANSPARENT)
            return
        }
        if(item.isStyle()){
            if(item.isCustomMode()){
                // The last saved color wins outright if it is custom. Otherwise the first item
                // color with the same key and equal h, s and v is used, falling back to the first
                // color; for example, a saved key "a" with h 10 matches only an entry with key "a"
                // and h 10. With no saved color the match always fails, so the first color is
                // taken.
                val lastColor =  ConfigManager.getWallpaperConfig(context).getLastColor(item)
                val selectColor = if(lastColor != null && lastColor.is_custom) lastColor else {
                    item.backgroundColor?.firstOrNull { it.key == lastColor?.key && (if(lastColor != null) it.h == lastColor.h && it.s == lastColor.s && it.v == lastColor.v else false)  } ?: item.backgroundColor?.first()
                } ?: return
                applyCoverColor(selectColor)
            }else{
                val id = item.id
                // Non-custom style: takes the first color whose key appears inside the item id,
                // for example key "blue" for id "style_blue", falling back to the first color. The
                // list is non-empty here because of the earlier empty check.
                val selectColor = (item.backgroundColor?.firstOrNull { it.key != null && id.contains(it.key!!) } ?: item.backgroundColor?.first()) ?: return
                applyCoverColor(selectColor)
            }
        }
    }

    override fun bind(data: WrapperWallpaperBean, position: Int) {
        boundData = data
        if(findViewById<ConstraintLayout>(R.id.itemRoot) != null){
            // Pad-mode style items get a portrait 9:16 cover sized from its height. Every other
            // row restores the ratio captured at construction, which a recycled view needs after
            // it has shown a pad-mode item.
            if(wallpaperConfig.isWallpaperPadMode() && data.data.isStyle()){
                // 动态修改宽高比
                val constraintSet = ConstraintSet()
                constraintSet.clone(findViewById<ConstraintLayout>(R.id.itemRoot))
                constraintSet.setDimensionRatio(R.id.coverRatio , "h,9:16")
                constraintSet.applyTo(findViewById(R.id.itemRoot))
            }else{
                val constraintSet = ConstraintSet()
                constraintSet.clone(findViewById<ConstraintLayout>(R.id.itemRoot))
                constraintSet.setDimensionRatio(R.id.coverRatio , defaultCoverRatio)
                constraintSet.applyTo(findViewById(R.id.itemRoot))
            }
        }
        findViewById<TextView>(R.id.localResWallpaperItemName).apply {
            text = data.data.langName.getCurrentName(context)
        }
        findViewById<TextView>(R.id.localResWallpaperItemSizeName).apply {
            text = formatSize(data.data.getSize(context))
        }
        pickBackgroundColor(data.data)
        findViewById<ImageView>(R.id.localResWallpaperCover).run {
            // Tapping the cover toggles the checkbox, which runs the listener attached at the end
            // of bind(). Taps on the wallpaper currently in use are ignored.
            onClick2 {
                if(data.data.isRunCurrent(context)) return@onClick2
                this@WallpaperItemView.findViewById<CheckBox>(R.id.localResManagerWallpaperItemSelectButton).apply {
                    val curState = isChecked
                    isChecked = !curState
                }
            }
        }
        // The wallpaper currently in use cannot be selected: it shows the tags instead of the
        // checkbox and gets no stroke.
        val isSelected = data.data.isRunCurrent(context)
        findViewById<View>(R.id.localResManagerWallpaperItemCurrentTagView).apply {
            setVisibleOrGone(isSelected)
        }
        findViewById<CheckBox>(R.id.localResManagerWallpaperItemSelectButton).apply {
            setVisibleOrGone(!isSelected)
        }
        findViewById<ImageView>(R.id.localResManagerRunningTagView).apply {
            setVisibleOrGone(isSelected)
        }

        findViewById<View>(R.id.localResManagerWallpaperItemCurrentTagView).apply {
            setVisibleOrGone(isSelected)
        }

        if(isSelected){
            findViewById<MaterialCardView>(R.id.localResWallpaperWrapper).apply {
                strokeColor = Color.TRANSPARENT
                strokeWidth = 0.dp2px()
            }
        }
        if(!isSelected){
            findViewById<CheckBox>(R.id.localResManagerWallpaperItemSelectButton).apply {
                // Detaches the listener before restoring the saved state, so rebinding neither
                // writes back to data nor fires the callback.
                setOnCheckedChangeListener(null)
                isChecked = data.select
                updateSelectionStyle(data.select)
            }
            findViewById<CheckBox>(R.id.localResManagerWallpaperItemSelectButton).apply {
                // Reattached only after the state is set, so only user changes reach this
                // listener.
                setOnCheckedChangeListener { _, isChecked ->
                    data.select = isChecked
                    itemCheckSelectChangeCallback?.invoke(data)
                    updateSelectionStyle(isChecked)
                }
            }
        }
    }

    /**
     * Selected items get a 2 dp colored stroke and a bold, colored name, while unselected ones
     * revert to a transparent stroke and normal weight. It is called both during bind and on each
     * toggle.
     */
    fun updateSelectionStyle(isSelected: Boolean) {
        if (isSelected) {
            findViewById<MaterialCardView>(R.id.localResWallpaperWrapper).apply {
                strokeColor = ContextCompat.getColor(context, R.color.color_ff4eb1b3)
                strokeWidth = 2.dp2px()
            }
            findViewById<TextView>(R.id.localResWallpaperItemName).apply {
                setTextColor(ContextCompat.getColor(context ,R.color.color_ff4eb1b3))
            }
            findViewById<TextView>(R.id.localResWallpaperItemName).apply {
                typeface = Typeface.DEFAULT_BOLD
            }
        } else {
            findViewById<MaterialCardView>(R.id.localResWallpaperWrapper).apply {
                strokeColor = Color.TRANSPARENT
                strokeWidth = 0.dp2px()
            }
            findViewById<TextView>(R.id.localResWallpaperItemName).apply {
                setTextColor(ContextCompat.getColor(context ,R.color.color_ff424f6b))
            }
            findViewById<TextView>(R.id.localResWallpaperItemName).apply {
                typeface = Typeface.DEFAULT
            }
        }
    }
}
