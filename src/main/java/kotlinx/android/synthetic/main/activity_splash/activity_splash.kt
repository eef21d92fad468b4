// View accessors for R.layout.activity_splash, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Each read searches the activity's content again and gives null before that content is set.
 */
val Activity.layoutProgress: LinearLayout get() = findViewById<View>(R.id.layoutProgress).cast()
val Activity.progressBar: ProgressBar get() = findViewById<View>(R.id.progressBar).cast()
