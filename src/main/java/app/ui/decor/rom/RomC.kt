package app.ui.decor.rom

import android.content.Context
import android.content.Intent

/**
 * Overlay permission on Meizu (Flyme) systems below M: read from AppOps, granted in the vendor's own
 * permission screen.
 */
object RomC {
    fun checkPermission(context: Context): Boolean = checkOverlayOp(context)

    fun requestPermission(context: Context) {
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
        // The screen reads the package from the "packageName" extra to show this app.
        intent.putExtra("packageName", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // When the security app is missing, the failure is logged and nothing opens.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
