/*
 * Row view that inflates view_channel_item into itself and binds a WallpaperChannelBean. Bind
 * shows the localized group name, mirrors isShow in a ToggleView and writes toggle changes back
 * into the bean.
 */
package app.ui.fragment.channel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.util2.gone
import app.util2.onClick2
import app.util2.show
import app.image.glide.getCurrentName
import app.log.Logger
import app.recycler.item.ItemBinder
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperChannelBean
import com.landaren.desktopportal.views.ToggleView

class ChannelItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr), ItemBinder<WallpaperChannelBean> {


    init {
        // Inflates into this view, so later findViewById calls search this row's subtree.
        LayoutInflater.from(context).inflate(R.layout.view_channel_item, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rootLayout = findViewById<ConstraintLayout>(R.id.channelItemRootLayout)
        // Clicks on the root only log.
        rootLayout.onClick2 {
            Logger.log("channelItemRootLayout")
        }
    }

    override fun bind(data: WallpaperChannelBean, position: Int) {
        findViewById<TextView>(R.id.channelGroupName).text =
            data.langName.getCurrentName(context)
        findViewById<ToggleView>(R.id.channelToggleView).setChecked(data.isShow)
        // The listener is replaced on each bind, so a reused row writes only to the bean it
        // currently shows.
        findViewById<ToggleView>(R.id.channelToggleView)
            .setOnCheckedChangeListener { _, isChecked ->
                data.isShow = isChecked
            }

        // Default channels are forced checked with their toggle hidden; the else branch restores
        // visibility because one view can be bound to different beans.
        if (data.isDefault) {
            findViewById<ToggleView>(R.id.channelToggleView).setChecked(true)
            findViewById<Group>(R.id.toggleGroup).gone()
        } else {
            findViewById<Group>(R.id.toggleGroup).show()
        }
    }
}
