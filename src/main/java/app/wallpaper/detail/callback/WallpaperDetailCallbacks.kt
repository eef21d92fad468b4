package app.wallpaper.detail.callback

import android.content.Context
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean

object WallpaperDetailCallbacks {
    interface ViewCallback {
        fun onDetail(label: String, id: String, item: String)
        fun onSelect(item: String)
        fun onOpen(context: Context, url: String)
        fun onRetry()
        fun onRefresh()
        fun onDismiss()
        fun onClose()
        /**
         * Hands the view a DataCallback through which loaded data is delivered back.
         */
        fun onListenerSet(listener: DataCallback)
    }

    interface DataCallback {
        /**
         * On failure success is false and error may carry the cause; labels may then be empty.
         */
        fun onGroupLabelsLoaded(
            success: Boolean,
            groupKey: String?,
            labels: MutableList<WallpaperGroupLabelBean>,
            error: Throwable?
        )

        /**
         * noMore tells that no further page is left to request.
         */
        fun onWallpapersLoaded(
            wallpapers: MutableList<WallpaperBean>,
            groupKey: String?,
            format: String,
            tag: String,
            scene: String,
            noMore: Boolean
        )
    }
}
