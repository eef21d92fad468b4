/*
 * Holds two callback contracts: one for a loaded wallpaper list with its label, id and a
 * more-remaining flag, one for download start, progress and saving.
 */
package app.wallpaper.details

import android.content.Context
import com.landaren.desktopportal.bean.WallpaperBean

object WallpaperCallbacks {
    interface ResultCallback {
        fun onResult(label: String, id: String, data: MutableList<WallpaperBean>, hasMore: Boolean)
    }

    interface DownloadCallback {
        fun onStart()
        fun onSave(context: Context, path: String, url: String, label: String)
        fun onProgress(progress: Int)
    }
}
