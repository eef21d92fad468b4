// View accessors for R.layout.activity_com_webview, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.activity_com_webview

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import app.webview.AppWebView
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * Same name and id as in activity_about's package, so a file should import only one of the two.
 */
val Activity.rootLayout: LinearLayout get() = findViewById<View>(R.id.rootLayout).cast()
val Activity.mComWebview: AppWebView get() = findViewById<View>(R.id.mComWebview).cast()
