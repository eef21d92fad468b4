/*
 * Holds the registered monitors, starts the ones switched on at app start and tracks the resumed
 * activity to name the current page. init stores the config and application, registers the
 * lifecycle callback, switches on autoOpenMonitors and attaches each monitor whose switch is on.
 * init must run before a crash is handled, because CrashMonitor reads application.
 */
package wolf.monitor

import android.app.Activity
import android.app.Application
import app.core.api.FeatureStore
import app.core.api.MonitorSwitchStore
import app.core.api.WolfLogger
import app.config.AutoOpenConfig
import app.core.util.ActivityLifecycleListener
import app.httplog.CrashMonitor
import app.httplog.HttpLogInterceptor
import okhttp3.Interceptor
import java.lang.ref.WeakReference

object WolfMonitor {

    private var initialized = false

    /**
     * Held weakly so a finished activity can still be collected; currentPageName then falls back
     * to an empty string.
     */
    private var currentActivity: WeakReference<Activity?>? = null
    val currentPageName: String
        get() {
            return currentActivity?.get()?.let {
                it.javaClass.name
            } ?: ""
        }


    /**
     * A linked map keeps insertion order, so init attaches the crash monitor before the network
     * interceptor, and findFirstMonitor returns the earliest match.
     */
    private val monitorMap = linkedMapOf<String, FeatureStore>()

    private inline fun <reified T : FeatureStore> findFirstMonitor() =
        monitorMap.values.firstOrNull {
            it is T
        } as T?

    lateinit var application: Application

    init {
        monitorMap[FeatureStore.exception.name] = CrashMonitor()
        monitorMap[FeatureStore.net.name] = HttpLogInterceptor()
    }

    /**
     * Falls back to a fresh interceptor that is neither attached nor in monitorMap.
     */
    fun getPerformanceMonitor(): Interceptor = findFirstMonitor<HttpLogInterceptor>() ?: HttpLogInterceptor()

    var config: AutoOpenConfig = AutoOpenConfig()

    fun init(application: Application, config_: AutoOpenConfig) {

        WolfLogger.debug("WolfMonitor init! isInit:$initialized")

        // Later calls stop here, so any second config or application is ignored.
        if (initialized) return

        this.config = config_

        this.application = application

        this.application.registerActivityLifecycleCallbacks(ActivityResumeCallback())

        this.config.autoOpenMonitors.forEach { moduleName ->

            MonitorSwitchStore.INSTANCE.setMonitorEnabled(application, moduleName, true)
        }


        // 依次尝试启动
        monitorMap.values.forEach {

            if (MonitorSwitchStore.INSTANCE.isMonitorEnabled(application, it.getInfo().name)) {

                it.attach(application)

                this.config.autoOpenMonitors.add(it.getInfo().name)

                WolfLogger.debugTagged("wolf-monitor", "monitor auto open : ${it.getInfo().name} ")

            }

        }

        initialized = true

        WolfLogger.debug("WolfMonitor init success!!")
    }


    /**
     * Passes no previous handler, so the throwable is never forwarded to another handler.
     */
    fun reportCrash(e: Throwable, thread: Thread) {
        findFirstMonitor<CrashMonitor>()?.handleException(e, thread)
    }


    // region resume
    private var listeners = hashSetOf<ActivityResumeListener>()

    private class ActivityResumeCallback : ActivityLifecycleListener() {
        override fun onActivityResumed(activity: Activity) {
            // Updated before listeners run, so currentPageName already names this activity inside
            // onResume.
            currentActivity = WeakReference(activity)
            listeners.forEach {
                it.onResume()
            }
        }
    }

    interface ActivityResumeListener {
        fun onResume()
    } // endregion

}
