// View accessors for R.layout.view_details_menu, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_details_menu.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * The search covers the receiver and its descendants, so call these on the inflated menu or an
 * ancestor of it.
 */
val View.firstDetailTitle: TextView get() = findViewById<View>(R.id.firstDetailTitle).cast()
val View.imgMainUpArrow: ImageView get() = findViewById<View>(R.id.imgMainUpArrow).cast()
val View.allDetailTitle: TextView get() = findViewById<View>(R.id.allDetailTitle).cast()
val View.imgMainDown: ImageView get() = findViewById<View>(R.id.imgMainDown).cast()
val View.labelTopLayout: LinearLayout get() = findViewById<View>(R.id.labelTopLayout).cast()
val View.imgVolume: ImageView get() = findViewById<View>(R.id.imgVolume).cast()
val View.imgNew: ImageView get() = findViewById<View>(R.id.imgNew).cast()
