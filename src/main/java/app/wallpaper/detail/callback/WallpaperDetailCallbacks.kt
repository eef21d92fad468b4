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
         * On failure success is false and error may carry the cause; label may then be empty.
         */
        fun onGroupLabelsLoaded(
            success: Boolean,
            from: String?,
            label: MutableList<WallpaperGroupLabelBean>,
            error: Throwable?
        )

        /**
         * cursor marks where the next page continues; hasMore tells whether to request it.
         */
        fun onWallpapersLoaded(
            label: MutableList<WallpaperBean>,
            error: String?,
            from: String,
            key: String,
            cursor: String,
            hasMore: Boolean
        )
    }
}
