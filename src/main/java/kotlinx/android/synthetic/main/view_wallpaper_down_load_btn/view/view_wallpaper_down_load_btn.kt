// View accessors for R.layout.view_wallpaper_down_load_btn, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_wallpaper_down_load_btn.view

import android.view.View
import com.landaren.desktopportal.R
import com.landaren.desktopportal.views.download.DownloadProgressButton

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Call this on the inflated button layout or an ancestor; otherwise it gives null.
 */
val View.downloadBtn: DownloadProgressButton get() = findViewById<View>(R.id.downloadBtn).cast()
