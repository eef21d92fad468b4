// View accessors for R.layout.view_lumi_group_select_background_color_item, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_lumi_group_select_background_color_item.view

import android.view.View
import android.widget.ImageView
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Call this on the inflated item or an ancestor; otherwise it gives null.
 */
val View.colorSelectedImgView: ImageView get() = findViewById<View>(R.id.colorSelectedImgView).cast()
