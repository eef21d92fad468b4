package app.ui.decor.rom

import android.content.Context
import android.content.Intent

/**
 * Overlay permission on Xiaomi (MIUI) systems below M: read from AppOps, granted in the vendor's own
 * permission screen.
 */
object RomD {
    fun checkPermission(context: Context): Boolean = checkOverlayOp(context)

    fun requestPermission(context: Context) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        )
        // The editor opens the permissions of the app named in extra_pkgname.
        intent.putExtra("extra_pkgname", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // When the security center is missing, the failure is logged and nothing opens.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
