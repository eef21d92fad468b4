/*
 * Sets up process-wide state when the app process starts: it publishes itself as a static instance
 * and shared context, adds a file log printer, loads common parameters and build config, then
 * starts push, wallpaper, tracking and other services. Push, wallpaper, service and tracking setup
 * run only when no first-run dialog is pending, and only then is initialized set. Lifecycle
 * callbacks keep currentActivity and app.util2.baseContext on the latest pre-created or started
 * activity and clear both when that activity is destroyed.
 */
package com.landaren.desktopportal.app

import android.annotation.SuppressLint
import app.util2.APPLICATION
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import app.abtest.AbTestManager
import com.landaren.sora.commlib.util.AppContextHolder
import app.db.DebugToolsManager
import app.image.glide.TrackerKt.trackAppOpen
import app.image.glide.TrackerKt.trackPause
import app.image.glide.TrackerKt.trackResume
import app.log.Logger
import app.log.Logger2
import app.log.printer.LogPrinter
import app.player.log.LogSwitch
import e.g.a.push.PushHandler
import app.startup.AppInitializer
import app.track.upload.TrackInitializer
import app.util2.ActivityCallbacksAdapter
import app.util2.AppConfig
import app.util2.getApplication
import app.util2.getProcessName
import app.util2.CommonParamsLoader
import app.util2.DeviceUtils
import app.util2.FileUtil
import app.util2.FirstRunDialogState
import app.util2.NetworkUtils
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceConfig
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import push.PushManager

class DpApplication : Application() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: DpApplication? = null
    }
    
    /**
     * Written only by the lifecycle callbacks below; holds the most recently pre-created or
     * started activity, or null after that activity is destroyed.
     */
    var currentActivity: Activity? = null
    val activity: Activity?
        get() = currentActivity
    
    /**
     * Becomes true only when onCreate ran the gated setup; nothing here sets it later if the
     * first-run dialog was pending.
     */
    var initialized = false
    
    private fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                // Clears only when the destroyed activity is the tracked one, so destroying an
                // older activity behind a newer started one keeps the newer reference.
                if (currentActivity == activity) {
                    currentActivity = null
                    app.util2.baseContext = null
                }
            }
            
            override fun onActivityPaused(activity: Activity) {
                trackPause(this@DpApplication)
            }
            
            // Android calls onActivityPreCreated only from API 29; onActivityStarted sets the same
            // fields, so older versions still track the activity once it starts.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityPreCreated(activity, savedInstanceState)
                currentActivity = activity
                app.util2.baseContext = activity
            }
            
            override fun onActivityResumed(activity: Activity) {
                trackResume(this@DpApplication)
            }
            
            override fun onActivityStarted(activity: Activity) {
                super.onActivityStarted(activity)
                currentActivity = activity
                app.util2.baseContext = activity
            }
            
        })
    }
    
    /**
     * 统一的第三方服务初始化逻辑集合
     */
    private fun initServices(context: Context) {
        PushManager.register(context, false, PushHandler())
    }
    
    /**
     * 存储初始化
     */
    private fun initStorage(context: Context) {
        Logger2.INSTANCE.addPrinter(StorageInitCallback(context))
    }
    
    private fun initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(RxErrorHandler)
    }
    
    override fun onCreate() {
        Log.d("Application", "deviceName: " + DeviceUtils.deviceModel + " MANUFACTURER:" + Build.MANUFACTURER + " MODEL:" + Build.MODEL)
        super.onCreate()
        instance = this
        AppContextHolder.init(this)
        APPLICATION = this
        // Registers the file log printer with Logger2 early in startup, before config and services
        // are loaded.
        initStorage(this)
        CommonParamsLoader.loadCommonParams(this)
        // The build config is an encrypted asset; without it the defaults stay, as in CommonParamsLoader.
        try {
            AppConfig.loadBuildConfig(this, false)
        } catch (e: Exception) {
            Logger.log("Build", "loadBuildConfig failed: ${e.message}")
        }
        
        DebugToolsManager.init(this)
        
        // Push is enabled only when no first-run dialog needs showing; the same condition gates
        // the block further down.
        if (!FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            PushManager.enablePush(this, true)
        }
        
        registerActivityCallbacks(this)
        AbTestManager.INSTANCE.init()
        if (!FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            // Detects the wallpaper service process by its name, so wallpaper init knows which
            // process it runs in.
            val isWallPaper = getProcessName(this).contains("wallpaperService")
            ConfigManager.getWallpaperManager().init2(this, isWallPaper)

            initServices(this)

            TrackInitializer.initTracking(this)
            trackAppOpen(this)
            initialized = true
        }
        NetworkUtils.register()
        
        initRxErrorHandler()
        
        AppInitializer.getInstance().init(getApplication())
        
        Log.d("kkkkkkkk", "DpApplication init done")
        ResourceConfig.readLocalData(this)
    }
    
    class StorageInitCallback(private val context: Context) : LogPrinter {
        fun isEnabled(): Boolean {
            // Writing is on if either the runtime log switch or the build-level log flag is set.
            return LogSwitch.logEnabled || CommonParamsLoader.buildLogEnabled
        }
        
        fun initFile(): Boolean {
            // Called for every printed line; it only sets the log directory under the app files
            // dir, and its false result is ignored.
            FileUtil.logPath = context.filesDir.toString() + "/systemdp"
            return false
        }

        override fun print(logConfig: app.log.LogConfig, priority: Int, tag: String, printString: String) {
            if (!isEnabled()) return
            initFile()
            FileUtil.writeLog("$tag: $printString")
        }
    }
    
    object RxErrorHandler : Consumer<Throwable> {
        /**
         * Installed as RxJava's global error handler; without one, RxJava passes undeliverable
         * errors to the thread's uncaught-exception handler, which can crash the app.
         */
        override fun accept(e: Throwable) {
            Logger.log("RxJava Crash Global Error Handler : " + e.message)
        }
    }
    
}
