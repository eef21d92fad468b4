/*
 * Screen, resource and view-measuring helpers for UI code. Pixel and density helpers read one
 * DisplayMetrics taken from the system-wide Resources, so they ignore the caller's context
 * configuration. getScreenDiagonalInches combines two private size probes on the default display,
 * each giving (short edge, long edge). It takes the larger value per edge, then converts pixels to
 * inches with the real metrics' dpi.
 */
package app.util2

import android.content.Context
import android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK as SCREEN_LAYOUT_SIZE_MASK
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import android.view.ViewGroup.getChildMeasureSpec
import android.view.WindowManager
import androidx.core.content.ContextCompat
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

object DisplayInfo {
    /**
     * System resources, not an app Context, so values follow the device display rather than any
     * per-activity override.
     */
    private val displayMetrics = Resources.getSystem().displayMetrics

    val instance: DisplayInfo get() = this

    /**
     * view 在屏幕上的位置 [x, y]
     */
    fun getViewLocation(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    fun getScreenWidth(): Int = displayMetrics?.widthPixels ?: 0

    fun getScreenHeight(): Int = displayMetrics?.heightPixels ?: 0

    /**
     * Physical width from pixels over horizontal dpi; for example, 1080 px at 400 xdpi gives 2.7
     * inches.
     */
    fun getScreenWidthInches(): Float {
        return getScreenWidth() / displayMetrics.xdpi
    }

    @Suppress("DEPRECATION")
    private fun getScreenSizeByCurrentSizeRange2(display: Display): Point {
        val smallest = Point(0, 0)
        val largest = Point(0, 0)

        display.getCurrentSizeRange(smallest, largest)
        // Returns the smaller of the two long edges as x and the larger as y; for example,
        // smallest (1080, 1017) and largest (2232, 2169) give (1080, 2232).
        val p1 = Math.min(
            Math.max(smallest.x, smallest.y),
            Math.max(largest.x, largest.y)
        )
        val p2 = Math.max(
            Math.max(smallest.x, smallest.y),
            Math.max(largest.x, largest.y)
        )
        val point = Point(p1, p2)
        Log.d("UIUtil", "getScreenSizeByCurrentSizeRange() called return $point")
        return point
    }

    @Suppress("DEPRECATION")
    private fun getScreenSizeByRealMetrics2(display: Display): Point {
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        // Orders the real size as (short, long) whatever the current rotation, matching the other
        // probe's layout.
        val p1 = Math.min(widthPixels, heightPixels)
        val p2 = Math.max(widthPixels, heightPixels)
        val point = Point(p1, p2)
        Log.d("UIUtil", "getScreenSizeByRealMetrics() called return $point")
        return point
    }

    /**
     * 获取屏幕尺寸
     * 通过两种不同的方式获取的值不相同时，再取较大的
     */
    @Suppress("unused")
    fun getScreenDiagonalInches(context: Context): Double {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        display.getRealMetrics(metrics)
        val point1 = getScreenSizeByCurrentSizeRange2(display)
        val point = getScreenSizeByRealMetrics2(display)
        // Per-edge maximum; for example, (1080, 2232) and (1080, 2340) give 1080 by 2340.
        val widthPixelMax = max(point1.x, point.x)
        val heightPixelMax = max(point1.y, point.y)
        // 像素点/像素点每英寸 = inches
        val diagonalPixels =
            sqrt((widthPixelMax / metrics.xdpi).toDouble().pow(2.0) + (heightPixelMax / metrics.ydpi).toDouble().pow(2.0))
        // With 400 dpi on both axes: 2.7 and 5.85 inches give sqrt(41.5125), about 6.44.
        return diagonalPixels
    }

    /**
     * Yields 0 when the context or its resources are null, or the id is negative.
     */
    fun getColor(context: Context?, colorId: Int) =
        if (context?.resources != null && colorId > -1) {
            ContextCompat.getColor(context, colorId)
        } else 0

    /**
     * Falls back to an empty ColorDrawable on a null context or negative id; ContextCompat may
     * still return null for a missing resource.
     */
    fun getDrawable(context: Context?, drawableId: Int) =
        if (context?.resources != null && drawableId > -1) {
            ContextCompat.getDrawable(context, drawableId)
        } else ColorDrawable()

    @Deprecated("")
    @Suppress("unused")
    fun pxToSp(pxVal: Float): Int {
        // Adds 0.5 before truncating to round; at scaledDensity 3, 48 px gives 16.5, so the result
        // is 16.
        return (pxVal / (displayMetrics?.scaledDensity ?: 1f) + 0.5f).toInt()
    }

    @Deprecated("")
    fun spToPx(spVal: Float): Int {
        return (spVal * (displayMetrics?.scaledDensity ?: 1f) + 0.5f).toInt()
    }

    @Suppress("unused")
    fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    fun measureView(view: View): IntArray {
        var layoutParams = view.layoutParams

        // Views without layout params are measured as if they matched the parent in width and
        // wrapped their height.
        layoutParams = layoutParams ?: LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        // A parent spec of 0 is UNSPECIFIED, so only a positive width becomes EXACTLY;
        // MATCH_PARENT or WRAP_CONTENT stay unconstrained.
        val childWidthSpec = getChildMeasureSpec(
            0,
            0,
            layoutParams.width
        )

        val height = layoutParams.height

        // Only a fixed positive height is enforced; otherwise the view reports its natural height.
        val childHeightSpec = if (height > 0) {
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }

        view.measure(childWidthSpec, childHeightSpec)

        return intArrayOf(view.measuredWidth, view.measuredHeight)
    }

    /**
     * The masked size is 3 for large and 4 for xlarge screens, so both count as large.
     */
    val isLargeScreen
        get() = Resources.getSystem().configuration.screenLayout and SCREEN_LAYOUT_SIZE_MASK >= 3
}
