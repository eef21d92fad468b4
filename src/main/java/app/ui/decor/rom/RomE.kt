package app.ui.decor.rom

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Overlay permission on Oppo (ColorOS) systems below M: read from AppOps, granted in the vendor's own
 * permission screen.
 */
object RomE {
    fun checkPermission(context: Context): Boolean = checkOverlayOp(context)

    fun requestPermission(context: Context) {
        val intent = Intent()
        intent.component = ComponentName(
            "com.coloros.safecenter",
            "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"
        )
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
