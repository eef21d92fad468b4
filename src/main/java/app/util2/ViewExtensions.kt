/*
 * Helpers for views and resources: dp and px conversion, visibility checks, compat colour and
 * drawable lookups, and a single compound drawable on a TextView.
 */
package app.util2

import android.content.Context
import android.graphics.drawable.Drawable
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

val Number.dp: Int
    get() = dp2px()

/**
 * Adding 0.5 before truncating rounds to the nearest value: 75 px at density 2.0 gives 37.5 + 0.5,
 * so 38.
 */
fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun Context.getDrawableCompat(drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

fun View.getDrawable2(drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)

fun TextView.setDrawableTop(drawableRes: Int, padding: Int) {
    // Zero on the other three sides clears any drawables they had.
    setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
    compoundDrawablePadding = padding
}

fun TextView.setDrawableRight(drawableRes: Int, padding: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
    compoundDrawablePadding = padding
}
