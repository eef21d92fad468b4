/*
 * Renders one wallpaper row by inflating a layout into itself and, on each bind, resetting its
 * name, cover, background colour, badges, preview highlight and download indicators from one
 * LumiListVO. bind is the only entry point: it runs the private helpers in turn and reattaches
 * click handlers so they capture the newest data. Clicks on the cover or the name go to
 * itemClickListener, which the adapter assigns and which otherwise does nothing.
 */
package app.wallpaper.download.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.image.glide.getCurrentName
import app.image.glide.gammaCorrect
import app.image.glide.getRgbColor
import app.image.glide.setImageUrl
import app.recycler.item.ItemBinder
import app.util2.dp2px
import app.util2.setVisibleOrGone
import app.util2.onClick2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.vo.LumiListVO

class LumiWallpaperItemView @JvmOverloads constructor(
    private val mContext: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : androidx.constraintlayout.widget.ConstraintLayout(mContext, attributeSet, defStyleAttr),
    ItemBinder<LumiListVO> {
    /**
     * The click handlers read this property when a click happens, so a new value takes effect
     * without rebinding.
     */
    var itemClickListener: (data: LumiListVO, position: Int) -> Unit =
        DefaultCoverClickListener

    init {
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // the findViewById calls below resolve; the layout must contain every id used in this
        // class.
        LayoutInflater.from(mContext).inflate(R.layout.view_wallpaper_item_lumi, this)
    }


    private fun bindBackgroundColor(bean: WallpaperBackgroundColorsBean) {
        val argb = gammaCorrect(bean.getRgbColor())
        val corner = 12.dp2px().toFloat()
        // RoundRectShape takes an x and a y radius for each of the four corners, so the same
        // radius is repeated eight times.
        val cornersRadius = floatArrayOf(
            corner, corner,
            corner, corner,
            corner, corner,
            corner, corner
        )
        val shapeDrawable = ShapeDrawable(
            RoundRectShape(
                cornersRadius, null, null
            )  //绘制外矩形的圆角半径和内矩形大小
        )
        shapeDrawable.paint.color = argb
        shapeDrawable.paint.style = Paint.Style.FILL

        // Set as the cover's background, so the colour shows wherever the image itself is
        // transparent or not yet loaded.
        findViewById<ImageView>(R.id.wallpaperCover).background = shapeDrawable
    }

    private fun bindCover(vo: LumiListVO) {
        findViewById<ImageView>(R.id.wallpaperCover).setImageUrl(vo.cover)
        if (vo.backgroundColor != null) {
            vo.backgroundColor?.let { bindBackgroundColor(it) }
        } else {
            findViewById<ImageView>(R.id.wallpaperCover).setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun bindTags(vo: LumiListVO) {
        (findViewById<View>(R.id.wallpaperItemUpdateTagView)).setVisibleOrGone(vo.isUpdate && vo.downloadProgress == -1)
        (findViewById<View>(R.id.wallpaperSelectIv)).setVisibleOrGone(vo.isSelect)
        (findViewById<View>(R.id.wallpaperItemNewTagView)).setVisibleOrGone(vo.isNew && !vo.isUpdate && vo.downloadProgress == -1 && !vo.isDefault)

        // Both branches set stroke, text colour and typeface, so a recycled view never keeps the
        // previous row's preview styling.
        if (vo.isPreview) {
            findViewById<MaterialCardView>(R.id.wallpaperCoverWrapper).strokeColor =
                ContextCompat.getColor(context, R.color.main_btn_bg_color)
            findViewById<TextView>(R.id.wallpaperItemName).setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_ff4eb1b3
                )
            )
            findViewById<TextView>(R.id.wallpaperItemName).typeface = (Typeface.DEFAULT_BOLD)
        } else {
            findViewById<MaterialCardView>(R.id.wallpaperCoverWrapper).strokeColor =
                (Color.TRANSPARENT)
            findViewById<TextView>(R.id.wallpaperItemName).setTextColor(
                ContextCompat.getColor(
                    context, R.color.color_ff424f6b
                )
            )
            findViewById<TextView>(R.id.wallpaperItemName).typeface = (Typeface.DEFAULT)
        }
    }

    private fun setProgress(data: LumiListVO) {
        val progress = data.downloadProgress
        //处理progressIndicator
        findViewById<CircularProgressIndicator>(R.id.wallpaperProgressIndicator).apply {
            // The indicator is hidden at -1 and at 100; at 40 it shows and animates to 40, while a
            // negative value other than -1 shows it without changing its value.
            this.setVisibleOrGone(progress != -1 && progress != 100)
            if (progress >= 0) this.setProgressCompat(progress, true)
            val isPause = data.isDownloadPause
            (this@LumiWallpaperItemView.findViewById<View>(R.id.wallpaperProgressPauseIv)).setVisibleOrGone(isPause)
            // When paused the track uses the fixed 3.dp2px() width; otherwise it is (indicatorSize
            // - 1) / 2 in integer maths, so an indicatorSize of 40 gives 19.
            this.trackThickness =
                if (isPause) 3.dp2px() else ((this.indicatorSize - 1) / 2)
        }

        //预览下载重试处理
        val previewDownloadFailed = data.isPreviewDownloadFailed
        (findViewById<View>(R.id.wallpaperPreviewRetry)).setVisibleOrGone(previewDownloadFailed)
        // The preview loading view follows the same rule as download progress, hidden only at -1
        // and at 100.
        val previewProgress = data.previewProgress
        (findViewById<View>(R.id.wallpaperPreviewLoading)).setVisibleOrGone(previewProgress != -1 && previewProgress != 100)
    }


    object DefaultCoverClickListener : (LumiListVO, Int) -> Unit {
        override fun invoke(data: LumiListVO, position: Int) {

        }
    }

    /**
     * Every bind, payload or not, rewrites all visible state from data, so there is no
     * partial-update path to keep in step.
     */
    override fun bind(data: LumiListVO, position: Int) {
        // The shown name is whatever getCurrentName picks from langName for this context.
        findViewById<TextView>(R.id.wallpaperItemName).text = data.langName.getCurrentName(context)
        bindCover(data)
        bindTags(data)
        setProgress(data)
        // Rows shifted by an insert or removal above them are not rebound, so the click reports
        // the row's current adapter position rather than the one from this bind.
        findViewById<ImageView>(R.id.wallpaperCover).onClick2 {
            itemClickListener.invoke(data, (parent as? RecyclerView)?.getChildAdapterPosition(this) ?: position)
        }
        findViewById<TextView>(R.id.wallpaperItemName).onClick2 {
            itemClickListener.invoke(data, (parent as? RecyclerView)?.getChildAdapterPosition(this) ?: position)
        }
    }
}
