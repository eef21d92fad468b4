/*
 * Renders one wallpaper entry in a list: bind stores the bean, loads its cover with a placeholder
 * chosen by padMode, sets the tag views, wires the details click and sets the sound icon. Two
 * event-bus subscriptions are added lazily, at most once each per view. Both read currentWallpaper
 * when an event arrives, so they act on whichever bean the view was last bound to.
 */
package app.wallpaper.download.adapter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.image.glide.isHasVideoUpdate
import app.image.glide.isRunCurrent
import app.image.glide.setImageUrl
import app.lifecycle.disposeOnDestroyByContext
import app.recycler.item.ItemBinder
import app.util2.gone
import app.util2.setVisibleOrGone
import app.util2.show
import app.util2.throttleFirstClick
import app.util2.EventBus
import app.wallpaper.detail.WallpaperActionListener
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperBeanReviewedEvent
import kotlinx.android.synthetic.main.view_wallpaper_item.view.*

class WallpaperItemView @JvmOverloads
constructor(private val mContext: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(mContext, attributeSet, defStyleAttr), ItemBinder<WallpaperBean> {

    var processWallpaperClickCallback: WallpaperActionListener? = null

    var itemDetailsClickCallback: ((bean: WallpaperBean, pos: Int) -> Unit)? = null

    // Chooses the cover placeholder; the adapter sets it once, when the view is created.
    var padMode: Boolean = false

    // Bean from the latest bind; the subscriptions read it at event time, so a recycled view
    // reacts for its current item rather than the one bound when it subscribed.
    private var currentWallpaper: WallpaperBean? = null

    // These flags keep each subscription to a single creation even though bind runs again on every
    // recycle.
    private var tagsObserved = false

    private var reviewObserved = false


    init {
        LayoutInflater.from(mContext).inflate(R.layout.view_wallpaper_item, this)

    }

    private fun bindCover(data: WallpaperBean) {
        context?.also { loadCover(it, data) }
    }

    private fun loadCover(context: Context, data: WallpaperBean) {
        val placeholderResId = when
        {
            padMode -> R.drawable.bg_wallpaper_list_item_pad
            else -> R.drawable.bg_wallpaper_list_item_default
        }
        wallpaperCover.setImageUrl(
            data.cover,
            placeholderResId = placeholderResId,
        )

        // Tags are set once now so the item is right before any event arrives. The subscription
        // is added once per view, disposed only when the context is destroyed.
        updateTags(data)
        // Refresh the tags whenever another wallpaper gets selected
        if (!tagsObserved) {
            tagsObserved = true
            EventBus.toObservable(WallpaperIdHolder::class.java)
                .subscribe { currentWallpaper?.let { updateTags(it) } }.disposeOnDestroyByContext(mContext)
        }
    }

    // The update tag outranks the others. With hasUpdate true, the current icon and the new tag
    // are hidden, while the stroke still follows isRunCurrent alone. With hasUpdate false, enable
    // true and localIsNew true, both the current icon and the new tag show.
    private fun updateTags(data: WallpaperBean) {
        val hasUpdate = data.isHasVideoUpdate(context)
        wallpaperItemUpdateTagView.setVisibleOrGone(hasUpdate)

        val enable = data.isRunCurrent(context)
        wallpaperItemCurrentIconView.setVisibleOrGone(enable && !hasUpdate)
        if (enable) wallpaperCoverWrapper.setStrokeColor(ContextCompat.getColor(context, R.color.main_btn_bg_color))
        else wallpaperCoverWrapper.setStrokeColor(Color.TRANSPARENT)

        // Comparing against true makes a null localIsNew count as not new.
        val isShowNew = (data.localIsNew == true) && !hasUpdate
        wallpaperItemNewTagView.setVisibleOrGone(isShowNew)
    }

    private fun observeReviewEvents() {
        if (reviewObserved) return
        reviewObserved = true
        EventBus.toObservable(WallpaperBeanReviewedEvent::class.java)
            .subscribe {
                // Events match by id against the bean bound at event time; a match only hides the
                // new tag, and a later updateTags shows it again if localIsNew is still true.
                if (it?.wallpaperId == currentWallpaper?.id) {
                    wallpaperItemNewTagView.setVisibleOrGone(false)
                }
            }.disposeOnDestroyByContext(context)
    }

    override fun bind(data: WallpaperBean, position: Int) {
        currentWallpaper = data
        bindCover(data)


        // The lambda captures this bind's data and position, so each bind installs a handler
        // carrying that bind's values.
        wallpaperCover.throttleFirstClick(5000) { itemDetailsClickCallback?.invoke(data, position) }

        // Types other than these two leave the sound icon as it was left by an earlier bind.
        when (data.type)
        {
            VideoVolumeType.VideoTypeVoiced -> wallpaperItemSoundIconView.show()
            VideoVolumeType.VideoTypeSilent -> wallpaperItemSoundIconView.gone()
        }

        // Runs on every bind but subscribes only the first time, guarded by reviewObserved.
        observeReviewEvents()
    }

}
