// View accessors for R.layout.view_main_bottombar, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_main_bottombar.view

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Guideline
import com.landaren.desktopportal.R
import com.landaren.desktopportal.views.ltabview.LTabView
import com.opensource.svgaplayer.SVGAImageView

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Guideline is a View, so it resolves like the other accessors even though it draws nothing.
 */
val View.topAnchor: Guideline get() = findViewById<View>(R.id.topAnchor).cast()
val View.bottomAnchor: Guideline get() = findViewById<View>(R.id.bottomAnchor).cast()
val View.expandView: LTabView get() = findViewById<View>(R.id.expandView).cast()
val View.imgSetting: ImageView get() = findViewById<View>(R.id.imgSetting).cast()
/**
 * Every read looks the view up again under the receiver.
 */
val View.svgaGuide: SVGAImageView get() = findViewById<View>(R.id.svgaGuide).cast()
