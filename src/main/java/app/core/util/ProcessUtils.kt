/*
 * Helpers for process and thread checks, plus a lookup from a log type name to the entity class
 * used for its records.
 */
package app.core.util

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import app.core.api.FeatureStore
import com.landaren.wolf.base.entities.WolfHttpLogInfo

object ProcessUtils {

    /**
     * Scans running processes for the current pid; if none matches, the result is an empty string.
     */
    private fun getCurrentProcessName(context: Context): String {
        val pid = Process.myPid()
            var processName = ""
        val manager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName
            }
        }
        return processName
    }


    fun getLogInfoClass(name: String): Class<*> {
        // every log type currently maps to the HTTP log entity
        return when (name) {
            FeatureStore.net.name -> WolfHttpLogInfo::class.java
            else -> WolfHttpLogInfo::class.java
        }
    }

    /**
     * True only when the id equals that of the thread behind the main Looper.
     */
    fun  isMainThreadId(threadId: Long): Boolean {
        return Looper.getMainLooper().getThread().getId() == threadId
    }





    /**
     * The main process is the one whose name equals the package name; a null context, or a lookup
     * that finds no name, gives false.
     */
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) return false
        val pkg: String = context.getPackageName()
        val procName: String = getCurrentProcessName(context)
        return pkg == procName
    }

}
