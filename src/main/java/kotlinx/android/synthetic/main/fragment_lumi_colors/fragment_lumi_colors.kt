// View accessors for R.layout.fragment_lumi_colors, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_lumi_colors

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * view is null outside the fragment's view lifecycle, so every accessor here gives null then, not
 * only for a missing id.
 */
val Fragment.seek_h: SeekBar get() = view?.findViewById<View>(R.id.seek_h).cast()
val Fragment.seek_s: SeekBar get() = view?.findViewById<View>(R.id.seek_s).cast()
val Fragment.seek_v: SeekBar get() = view?.findViewById<View>(R.id.seek_v).cast()
val Fragment.tv_h_value: TextView get() = view?.findViewById<View>(R.id.tv_h_value).cast()
val Fragment.tv_s_value: TextView get() = view?.findViewById<View>(R.id.tv_s_value).cast()
val Fragment.tv_v_value: TextView get() = view?.findViewById<View>(R.id.tv_v_value).cast()
