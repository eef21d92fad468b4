// View accessors for R.layout.fragment_wallpaper_lumi_list_mp4, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_wallpaper_lumi_list_mp4

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.landaren.desktopportal.R
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * view is null before the fragment's view is created and after it is destroyed, so these give null
 * then as well.
 */
val Fragment.rv_list: RecyclerView get() = view?.findViewById<View>(R.id.rv_list).cast()
val Fragment.anchor: View get() = view?.findViewById<View>(R.id.anchor).cast()
val Fragment.downloadBg: View get() = view?.findViewById<View>(R.id.downloadBg).cast()
val Fragment.downloadIndicator: LinearProgressIndicator get() = view?.findViewById<View>(R.id.downloadIndicator).cast()
val Fragment.downloadTv: TextView get() = view?.findViewById<View>(R.id.downloadTv).cast()
