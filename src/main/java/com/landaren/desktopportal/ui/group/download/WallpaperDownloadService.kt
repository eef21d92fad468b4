/*
 * Runs wallpaper downloads, upgrades and pauses that arrive as intents. Callers use the companion
 * functions: they check WallpaperDownloadManager2.isDownloading, pack the action, bean and
 * optional title into an Intent, start the service and show a toast. onStartCommand unpacks these,
 * posts a notification at once, then hands off to startDownload, startUpgrade or pauseDownload.
 * Download results and upgrade progress come back through callbacks that update or hide that
 * wallpaper's notification. A LocalBinder gives bound clients the instance.
 */
package com.landaren.desktopportal.ui.group.download

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.log.Logger
import app.util2.getApplication
import app.upgrade.UpgradeManager
import app.wallpaper.download.DownloadResultHandler
import app.wallpaper.download.DownloadStringCache
import app.wallpaper.download.WallpaperDownloadManager2
import app.wallpaper.download.WallpaperNotificationHelper
import com.landaren.desktopportal.bean.WallpaperBean

class WallpaperDownloadService : Service() {
    /**
     * Keeps the first 23 characters of the 24-character class name.
     */
    private val logTag = WallpaperDownloadService::class.java.simpleName.substring(0, 23)

    // The binder that clients can use to call methods in the service.
    private val binder = LocalBinder()

    override fun onDestroy() {
        super.onDestroy()
        // true also removes the notification tied to the foreground state.
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_REDELIVER_INTENT asks the system to restart the service and deliver the last
        // intent again if the process is killed.
        intent ?: return START_REDELIVER_INTENT
        // The as? casts turn missing or wrong-type extras into null: a null wallpaper returns
        // early, and a null action reaches the empty branch.
        val action = intent.getSerializableExtra(actionExtraKey) as? Action
        val wallpaper = intent.getSerializableExtra(itemExtraKey) as? WallpaperBean
        val name = intent.getStringExtra(nameExtraKey)
        if (wallpaper == null) {
            Log.e(logTag, "onStartCommand: action is $action, but wallpaper is null!")
            return START_REDELIVER_INTENT
        }

        Log.i(logTag, "onStartCommand() called action = $action, wallpaper = ${wallpaper.id}")
        when (action) {
            Action.DOWNLOAD -> {
                // 直接给第一次下载通知，有进度
                WallpaperNotificationHelper.showDownloadNotification2(
                    this,
                    wallpaper,
                    wallpaper.localDownloadProgress
                )
                // The first notification uses the bean's saved localDownloadProgress rather than
                // 0.
                startDownload(wallpaper)
            }
            Action.UPGRADE -> {
                // A start through startForegroundService must reach startForeground, so the
                // notification is shown before the first progress arrives.
                WallpaperNotificationHelper.showDownloadNotification2(this, wallpaper, 0, name)
                // This only installs a progress callback on UpgradeManager; notification updates
                // happen as that callback fires.
                startUpgrade(wallpaper, name)
            }
            Action.PAUSE -> {
                // The notification is shown for the same reason; pausing hides it again.
                WallpaperNotificationHelper.showDownloadNotification2(this, wallpaper, wallpaper.localDownloadProgress)
                pauseDownload(wallpaper)
            }
            // Nothing runs here besides returning the restart mode below.
            null -> {
            }
        }

        // If we get killed, after returning from here, restart
        return START_REDELIVER_INTENT
    }

    /**
     * startDownload and pauseDownload both lock this service instance, so the two never run at the
     * same time on it.
     */
    @Synchronized
    private fun startDownload(bean: WallpaperBean) {
        Logger.log("serviceDownload() called with: itemBean = ${bean.id}")

        // 定义下载结果处理器
        val resultHandler = DownloadResultHandler(
            bean,
            this,
            {
                // 隐藏下载通知
                Logger.log("serviceDownload() successCallback called with: itemBean = ${bean.id}")
                // On success only the progress notification goes away; on error an error
                // notification carrying the callback's value is shown first.
                WallpaperNotificationHelper.hideNotification2(this, bean)
            },
            {
                // 显示错误通知后隐藏下载通知
                Logger.log("serviceDownload() errorCallback called with: itemBean = ${bean.id}")
                WallpaperNotificationHelper.showErrorNotification2(this, bean, it)
                WallpaperNotificationHelper.hideNotification2(this, bean)
            }
        )

        // 调用下载方法
        WallpaperDownloadManager2.downloadWallpaperFiles(bean, resultHandler)
    }

    private fun startUpgrade(bean: WallpaperBean, notifyTitle: String?) {
        UpgradeManager.setProgressCallback {
            // 显示下载进度通知
            WallpaperNotificationHelper.showDownloadNotification2(
                this,
                bean,
                it,
                notifyTitle
            )
            // Example: 99 updates the notification, while 100 or more shows it and then hides it.
            if (it >= 100) {
                WallpaperNotificationHelper.hideNotification2(this, bean)
            }
        }
    }

    @Synchronized
    private fun pauseDownload(bean: WallpaperBean) {
        Logger.log("servicePauseDownload() called with: itemBean = ${bean.id}")

        // The manager is paused before the notification is removed.
        WallpaperDownloadManager2.pauseDownload(bean)
        // 隐藏下载通知
        WallpaperNotificationHelper.hideNotification2(this, bean)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Every bind returns the same LocalBinder.
        return binder
    }

    /**
     * Class used for the client Binder.
     */
    inner class LocalBinder : Binder() {
        // Returns this service instance
        fun getService(): WallpaperDownloadService = this@WallpaperDownloadService
    }

    /**
     * Travels as a Serializable intent extra, which enums support.
     */
    enum class Action {
        DOWNLOAD,
        PAUSE,
        UPGRADE,
    }

    companion object {
        const val actionExtraKey = "EXTRA_ACTION"
        const val itemExtraKey = "EXTRA_ITEM"
        const val nameExtraKey = "EXTRA_NAME"

        /**
         * Repeat requests for a wallpaper that is already downloading are logged and dropped.
         */
        fun downloadWallpaper(wallpaperBean: WallpaperBean) {
            if (WallpaperDownloadManager2.isDownloading(wallpaperBean.id)) {
                Logger.d("downloadWallpaper: already downloading")
                return
            }
            sendAction(Action.DOWNLOAD, wallpaperBean)
        }

        /**
         * Same guard as downloadWallpaper, so an upgrade cannot start while a download of the same
         * id runs.
         */
        fun upgradeWallpaper(wallpaperBean: WallpaperBean, notifyTitle: String) {
            if (WallpaperDownloadManager2.isDownloading(wallpaperBean.id)) {
                Logger.d("downloadWallpaper: already downloading")
                return
            }
            sendAction(Action.UPGRADE, wallpaperBean, notifyTitle)
        }

        /**
         * The inverse guard: a pause is sent only while the id is downloading.
         */
        fun pauseWallpaper(wallpaperBean: WallpaperBean) {
            if (!WallpaperDownloadManager2.isDownloading(wallpaperBean.id)) {
                Logger.d("pauseDownloadWallpaper: already pausing")
                return
            }
            sendAction(Action.PAUSE, wallpaperBean)
        }

        /**
         * The name extra is added only when given, so the service reads null for it otherwise.
         */
        private fun sendAction(action: Action, itemBean: WallpaperBean, name: String? = null) {
            val intent = Intent(getApplication(), WallpaperDownloadService::class.java)
                .putExtra(actionExtraKey, action)
                .putExtra(itemExtraKey, itemBean)
            if (name != null) {
                intent.putExtra(nameExtraKey, name)
            }
            // On O and later, a background start has to use startForegroundService; the service
            // then has to post a notification soon, which each action's branch does at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplication().startForegroundService(intent)
            } else {
                getApplication().startService(intent)
            }

            // 一开始显示一个toast
            DownloadStringCache.INSTANCE.showDownloadToasts()
        }
    }
}
