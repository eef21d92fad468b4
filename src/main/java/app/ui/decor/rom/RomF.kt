package app.ui.decor.rom

import android.content.Context
import android.content.Intent

/**
 * Overlay permission on 360 (QiKU) systems below M: read from AppOps, granted in the system's
 * overlay settings or, where that screen is missing, in the 360 security app.
 */
object RomF {
    fun checkPermission(context: Context): Boolean = checkOverlayOp(context)

    fun requestPermission(context: Context) {
        val intent = Intent()
        intent.setClassName("com.android.settings", "com.android.settings.Settings\$OverlaySettingsActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The result is null when the settings screen is absent. The 360 app is then tried without
        // a check, so with neither present the failure is only logged.
        if (intent.resolveActivity(context.packageManager) == null) {
            intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity")
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
