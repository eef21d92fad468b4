// View accessors for R.layout.view_forum_simple_tool_bar, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_forum_simple_tool_bar.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

val View.mToolbarRl: RelativeLayout get() = findViewById<View>(R.id.mToolbarRl).cast()
val View.backIv: ImageView get() = findViewById<View>(R.id.backIv).cast()
val View.customLeftIv: ImageView get() = findViewById<View>(R.id.customLeftIv).cast()
val View.mForumSimpleToolBarTvTitle: TextView get() = findViewById<View>(R.id.mForumSimpleToolBarTvTitle).cast()
/**
 * Typed as TextView; if the layout puts another view class at this id, reading it throws
 * ClassCastException.
 */
val View.mForumSimpleToolBarIvOperationBtn: TextView get() = findViewById<View>(R.id.mForumSimpleToolBarIvOperationBtn).cast()
