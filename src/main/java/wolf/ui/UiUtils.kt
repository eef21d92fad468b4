/*
 * Gives the page views shared helpers: dp-to-pixel conversion from the system display metrics,
 * color and drawable lookups that tolerate a null context or negative id, a short toast, and a
 * click throttle built on RxBinding. The lookups return fallbacks instead of throwing.
 */
@file:JvmName("UiUtils")

package wolf.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * Read once from system resources rather than a Context; if null, density falls back to 1.
 */
private val displayMetrics: DisplayMetrics? = Resources.getSystem().displayMetrics

fun dpToPx(dp: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: 42 dp at density 2.75 is 115.5,
    // plus 0.5 gives 116.
    return (dp * (displayMetrics?.density ?: 1f) + 0.5f).toInt()
}

fun getColor(context: Context?, resId: Int): Int {
    // A negative id, such as -1, returns 0, a fully transparent color.
    return if (context != null && context.resources != null && resId > -1) {
        ContextCompat.getColor(context, resId)
    } else {
        0
    }
}

fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun getDrawable(context: Context?, resId: Int): Drawable? {
    return if (context != null && context.resources != null && resId > -1) {
        ContextCompat.getDrawable(context, resId)
    } else {
        // The fallback is an empty ColorDrawable, so these guards never return null, though
        // ContextCompat itself may.
        ColorDrawable()
    }
}

// Lets only the first click in each 500 ms window through; errors are ignored
fun View.throttleFirstClick(action: Consumer<Any>) {
    RxView.clicks(this)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(action, Consumer<Throwable> { })
}
