/*
 * Installs a process-wide uncaught-exception handler that, while enabled, shows a toast and saves
 * the crash as a WolfExceptionInfo through StorageManager2. It then hands main-thread crashes on
 * to the handler that was installed before it. attach must run first so the earlier handler is
 * captured. The enabled flag, set by attach and cleared by close, decides whether a crash is
 * recorded or passed straight through.
 */
package app.httplog

import android.content.Context
import app.log.Logger
import app.util2.getApplication
import com.landaren.desktopportal.R
import app.core.api.FeatureStore
import app.core.api.WolfLogger
import app.core.util.ProcessUtils
import wolf.ui.showToast
import wolf.monitor.WolfMonitor
import app.monitor.StorageManager2
import com.landaren.wolf.base.entities.WolfExceptionInfo

class CrashMonitor(isOpen: Boolean = false) : FeatureStore {

    override fun getInfo(): FeatureStore.FeatureInfo {
        return FeatureStore.exception
    }

    private var enabled = isOpen

    override fun attach(context: Context) {

        // Captured before replacing it so that disabled or main-thread crashes can still reach the
        // earlier handler.
        val previousCrashHandle = Thread.getDefaultUncaughtExceptionHandler()

        // 注册异常处理
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            handleException(e, t, previousCrashHandle)
        }

        setEnabled(true)

    }

    /**
     * WolfMonitor.reportCrash also calls this with no previous handler, so a disabled monitor then
     * only logs the stack trace.
     */
    fun handleException(
        error: Throwable,
        thread: Thread,
        previousCrashHandle: Thread.UncaughtExceptionHandler? = null,
    ) {

        Logger.d("saveCrash:${error.stackTraceToString()}")

        if (!isOpen()) {
            previousCrashHandle?.uncaughtException(thread, error)
            return
        }

        val crashToast = getApplication().resources.getString(R.string.wolf_exception_toast)
        showToast(WolfMonitor.application, crashToast)

        // Blocks the crashing thread for one second so the toast has time to appear before the
        // crash is saved and passed on.
        Thread.sleep(1000)

        // The saved thread name comes from the thread running this method, not from the thread
        // argument.
        val curThread = Thread.currentThread()

        val curThreadName = curThread.name

        val info = WolfExceptionInfo().apply {
            crashTraceStr = WolfLogger.INSTANCE.stackTraceOf(error)
            exceptionName = error.javaClass.name
            simpleMessage = error.message ?: ""
            threadName = curThreadName
            time = System.currentTimeMillis()

            pageName = WolfMonitor.currentPageName

        }

        StorageManager2.saveAndNotify(info)

        // When open, only main-thread crashes reach the previous handler, after a further 1.5 s; other
        // threads' crashes go no further.
        if (ProcessUtils.isMainThreadId(thread.id)) {
            Thread.sleep(1500)
            previousCrashHandle?.uncaughtException(thread, error)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun close() {
        setEnabled(false)
    }

    override fun isOpen(): Boolean {
        return enabled
    }

}
