// View accessors for R.layout.view_wallpaper_item, in place of the ones the kotlin-android-extensions plugin
// generated: each finds its view by id and, like those, gives null where the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.view_wallpaper_item.view

import android.view.View
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView
import com.landaren.desktopportal.R

/**
 * The cast is unchecked. Null passes through, and a wrong view class throws ClassCastException in
 * the accessor.
 */
private fun <T> View?.cast(): T = this as T

/**
 * The search covers the receiver and its descendants, so call these on the inflated item view;
 * each read searches again.
 */
val View.wallpaperCoverWrapper: MaterialCardView get() = findViewById<View>(R.id.wallpaperCoverWrapper).cast()
val View.wallpaperCover: ImageView get() = findViewById<View>(R.id.wallpaperCover).cast()
val View.wallpaperItemCurrentIconView: ImageView get() = findViewById<View>(R.id.wallpaperItemCurrentIconView).cast()
val View.wallpaperItemUpdateTagView: ImageView get() = findViewById<View>(R.id.wallpaperItemUpdateTagView).cast()
val View.wallpaperItemNewTagView: ImageView get() = findViewById<View>(R.id.wallpaperItemNewTagView).cast()
val View.wallpaperItemSoundIconView: ImageView get() = findViewById<View>(R.id.wallpaperItemSoundIconView).cast()
