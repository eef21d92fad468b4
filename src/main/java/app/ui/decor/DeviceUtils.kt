/*
 * Reports the system display size in pixels, with 0 when no metrics exist, and puts plain text on
 * the clipboard.
 */
package app.ui.decor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources

object DeviceUtils {
    /**
     * Read once from the system resources, not from any activity's resources.
     */
    private val displayMetrics = Resources.getSystem().displayMetrics

    fun getScreenWidth() = displayMetrics?.widthPixels ?: 0

    fun getScreenHeight() = displayMetrics?.heightPixels ?: 0

    fun copyToClipboard(context: Context, str: String) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, str)
        clipboardManager.setPrimaryClip(clipData)
    }
}
