/*
 * Row view for one playlist entry: bind fills the cover image, running and volume icons and the
 * select checkbox from a PlaylistVO, and sends taps on the cover or the checkbox to
 * itemClickListener with that entry and its position.
 */
package app.ui.playlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.glide.setImageUrl
import app.recycler.item.ItemBinder
import app.util2.onClick2
import app.util2.setVisibleOrGone
import com.landaren.desktopportal.R
import com.landaren.desktopportal.ui.playlist.PlaylistVO
import kotlin.jvm.JvmOverloads

class PlaylistItemView @JvmOverloads constructor(
    mContext: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(mContext, attributeSet, defStyleAttr), ItemBinder<PlaylistVO> {

    private val context = mContext

    var itemClickListener: (item: PlaylistVO, position: Int) -> Unit = { _, _ -> }

    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_wallpaper_item_playlist, this)
    }

    /**
     * Views are looked up again on every bind, and both click handlers are set again each time
     * with the data and position passed to this call.
     */
    override fun bind(data: PlaylistVO, position: Int) {
        val img = findViewById<ImageView>(R.id.wallpaperCover)
        img.setImageUrl(data.cover)

        val running = findViewById<ImageView>(R.id.wallpaperRunningIv)
        running.setVisibleOrGone(data.isRunning)

        val volume = findViewById<ImageView>(R.id.wallpaperVolumeIv)
        volume.setVisibleOrGone(data.isVolume)

        val select = findViewById<CheckBox>(R.id.wallpaperSelectBtn)
        select.setVisibleOrGone(data.isEdit)

        // The checked state is set even while the box is hidden, so it is already right when edit
        // mode shows it.
        select.isChecked = data.isSelect

        img.onClick2 {
            itemClickListener.invoke(data, position)
        }

        select.onClick2 {
            itemClickListener.invoke(data, position)
        }
    }
}
