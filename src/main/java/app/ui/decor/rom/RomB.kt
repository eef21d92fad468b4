package app.ui.decor.rom

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Binder

/**
 * Overlay permission on Huawei (EMUI) systems below M: read from AppOps, granted in the vendor's own
 * permission screen.
 */
object RomB {
    fun checkPermission(context: Context): Boolean = checkOverlayOp(context)

    fun requestPermission(context: Context) {
        val intent = Intent()
        intent.component = ComponentName(
            "com.huawei.systemmanager",
            "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"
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

/**
 * AppOps OP_SYSTEM_ALERT_WINDOW (24) for this app, through the hidden checkOp method. A failed
 * lookup counts as not granted.
 */
internal fun checkOverlayOp(context: Context): Boolean {
    // AppOpsManager exists from API 19.
    val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    return try {
        val method = AppOpsManager::class.java.getDeclaredMethod(
            "checkOp", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        // Outside an incoming binder call, this is the app's own uid. Any mode other than
        // MODE_ALLOWED counts as not granted.
        method.invoke(manager, 24, Binder.getCallingUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
