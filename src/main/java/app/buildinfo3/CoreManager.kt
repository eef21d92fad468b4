/*
 * Singleton implementing CoreService that starts the debug tooling once, only in the app's main
 * process, then forwards page, crash, overlay and network calls to the UI and monitor modules.
 * init must run first: it stores the Application that open and ActionCallback later read, and
 * since the field is lateinit, reading it before init assigns it throws.
 */
package app.buildinfo3

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import android.view.View
import app.config.WolfConfig
import app.core.api.CoreService
import app.core.api.MonitorSwitchStore
import app.core.api.WolfLogger
import app.core.util.ProcessUtils
import app.log.Logger
import app.monitor.StorageManager2
import app.ui.decor.OverlayPermission
import com.landaren.wolf.ui.WolfUiKernel
import okhttp3.Interceptor
import wolf.monitor.WolfMonitor
import wolf.ui.WolfUi

internal object CoreManager : CoreService {

    lateinit var application: Application
    private var config: WolfConfig = WolfConfig()
    private var initialized = false

    override fun init(application_: Application, config: WolfConfig) {
        try {
            // Any exception from the process lookup stops init with only a debug log, leaving the
            // object uninitialized.
            if (!ProcessUtils.isMainProcess(application_)) {//确保运行在主进程中
                return
            }
        } catch (e: Throwable) {
            WolfLogger.debug("init error :${e.message}")
            return
        }

        // Application and config are stored even when config.enabled is false, so the other
        // methods still have a context.
        this.application = application_
        this.config = config

        if (!config.enabled) return
        // Guards repeat calls so the tool list is not appended twice and the modules are not set
        // up again.
        if (initialized) return

        WolfLogger.INSTANCE.setEnabled(config.debug)

        // Runs before initModules so WolfUi.init receives a uiConfig whose items already hold the
        // tool list.
        registerFeatures()

        initModules()
        initialized = true
        WolfLogger.debug("init success!!")
    }

    private fun registerFeatures() {
        config.uiConfig.run {
            items.addAll(WolfUi.createToolList(application))
        }
    }

    private fun initModules() {
        WolfUi.init(application, config.uiConfig)
        StorageManager2.init(application, config.storageConfig)
        WolfMonitor.init(application, config.monitorConfig)
    }







    override fun setDebugMode(context: Context, debug: Boolean) {
        MonitorSwitchStore.INSTANCE.setAutoOpen(context, debug)
    }

    override fun openPage(
        clazz: Class<out View>?,
        arg: Any?
    ) {
        WolfUi.startPage(clazz, arg)
    }



    override fun recordCrash(e: Throwable) {
        Logger.log("saveCrashLog: crash " + Log.getStackTraceString(e))
        WolfMonitor.reportCrash(e, Thread.currentThread())
    }



    override val session: Interceptor
        get() = WolfMonitor.getPerformanceMonitor()

    override fun open(requestPermission: Boolean, activity: Activity) {
        val can = OverlayPermission.canDrawOverlays(application)
        // Without permission and with requestPermission false the call does nothing; with
        // permission the controller resumes; otherwise a permission dialog is shown.
        if((!requestPermission) && (!can)) return

        if(can){
        WolfUiKernel.resumeController()
        }else{
        OverlayPermission.showPermissionDialog(activity, ActionCallback())
        }

    }

        /**
         * Returns the flag that setDebugMode stores, so both go through the same
         * MonitorSwitchStore entry.
         */
        override fun isSupported(context: Context): Boolean =
        MonitorSwitchStore.INSTANCE.isAutoOpen(context)

    override val topActivity: Activity?
        get() = WolfUi.getCurrentActivity()

    /**
     * When the dialog reports true, it asks for the permission using the Application stored by
     * init.
     */
    private class ActionCallback : OverlayPermission.ResultCallback {
        override fun onResult(r: Boolean) {
            if (r) {
                OverlayPermission.requestPermissionForDevice(application)
            }
        }
    }


}
