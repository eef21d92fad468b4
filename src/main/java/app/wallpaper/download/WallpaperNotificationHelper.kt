/*
 * Shows wallpaper download-progress and error notifications and keeps a service in the foreground
 * while a progress notification is shown. Each wallpaper id gets a stable notification id from one
 * counter, recorded separately for progress and for errors, and downloadingWallpapers maps
 * progress ids back to their wallpapers. One progress notification is the foreground one. When it
 * is removed, the service leaves the foreground and the last remaining download is shown again to
 * take its place, or the service stops itself if none remain. Every notification comes from one
 * shared builder, and the public methods are synchronized on this object.
 */
package app.wallpaper.download

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.main.DesktopMainActivity
import app.image.glide.getCurrentName
import app.image.glide.isCustomMode
import app.image.glide.isStyle
import app.log.Logger
import app.util2.APPLICATION
import app.util2.applySchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

object WallpaperNotificationHelper {
    const val LOG_TAG = "WallpaperNotification"
    const val BASE_NOTIFICATION_ID = 100
    const val CHANNEL_ID = "DP_DOWNLOAD"

    private fun buildNotification(title: String, message: String): Notification {
        val notification = builder.setContentTitle(title)
            .setContentText(message)
            .setOngoing(false)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setSmallIcon(R.drawable.notifition_icon)
            .setProgress(0, 0, false)
            .setChannelId(CHANNEL_ID)
            .apply {
                setContentIntent(createContentIntent())
            }.build()
        return notification
    }

    /**
     * Builds an ongoing notification with a 0 to 100 progress bar. The first argument becomes the
     * content text and the second the title, and without updateTime the builder keeps the time
     * from its previous build.
     */
    private fun buildProgressNotification(
        title: String,
        contentText: String,
        progress: Int,
        updateTime: Boolean
    ): Notification {
        val notification = builder.setContentTitle(contentText)
            .setContentText(title)
            .setOngoing(true)
            .setSmallIcon(R.drawable.notifition_icon)
            .setProgress(100, progress, false)
            .apply {
                setContentIntent(createContentIntent())
                if (updateTime) {
                    setWhen(System.currentTimeMillis())
                }
            }.build()
        return notification
    }

    /**
     * Wallpaper id to progress notification id, kept from the first progress update until
     * removeDownloadNotification removes it.
     */
    val downloadNotificationIds = mutableMapOf<String, Int>()
    /**
     * Progress id to wallpaper in insertion order, since mutableMapOf is a LinkedHashMap. Updating
     * an existing key keeps its place, and the order decides which download is promoted to the
     * foreground next.
     */
    val downloadingWallpapers = mutableMapOf<Int, WallpaperBean>()
    /**
     * Wallpaper id to error notification id, so the same wallpaper gets a different id for an
     * error than for progress.
     */
    val errorNotificationIds = mutableMapOf<String, Int>()

    /**
     * One builder serves every notification, so any field a build does not set carries over from
     * the previous build. It is reached only from synchronized methods.
     */
    private val builder by lazy {
        NotificationCompat.Builder(APPLICATION, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setChannelId(CHANNEL_ID)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
    }

    fun getNotificationManager(): NotificationManagerCompat = NotificationManagerCompat.from(APPLICATION)

    @Synchronized
    private fun startForegroundNotification(
        service: Service,
        notificationId: Int,
        notification: Notification
    ) {
        Logger.debug(
            "startForeground: foregroundId = ${foregroundNotificationId}, " +
                "notificationId = $notificationId"
        )
        // The first notification posted while no foreground id is set becomes the foreground one.
        // Any other id is only posted and returns early, so startForeground runs just for the
        // foreground id: with foreground 512, id 513 is only notified.
        with(getNotificationManager()) {
            if (foregroundNotificationId == 0) {
                foregroundNotificationId = notificationId
                this.notify(notificationId, notification)
            } else {
                if (foregroundNotificationId == notificationId) {
                    this.notify(notificationId, notification)
                } else {
                    this.notify(notificationId, notification)
                    return
                }
            }
        }
        service.startForeground(notificationId, notification)
    }

    @SuppressLint("CheckResult")
    @Synchronized
    private fun removeDownloadNotification(service: Service, id: String) {
        // Only wallpapers with a recorded progress id are handled, and an unknown id just logs an
        // error.
        downloadNotificationIds.remove(id)?.let { notificationId ->
            downloadingWallpapers.remove(notificationId)
            // When the foreground download is removed, the service leaves the foreground and the
            // id is cleared. The last remaining download is then re-shown, so
            // showDownloadNotification2 makes it the new foreground notification, and with none
            // left the service stops.
            if (notificationId == foregroundNotificationId) {
                if (Build.VERSION.SDK_INT >= 24) {
                    ServiceCompat.stopForeground(service, 2)
                } else {
                    service.stopForeground(false)
                }
                foregroundNotificationId = 0
                val lastId = downloadingWallpapers.keys.lastOrNull()
                if (lastId != null) {
                    downloadingWallpapers[lastId]?.let {
                        showDownloadNotification2(
                            service,
                            it,
                            progress = it.localDownloadProgress ?: 0
                        )
                    }
                } else {
                    service.stopForeground(false)
                    service.stopSelf()
                }
            } else if (foregroundNotificationId == 0 || downloadNotificationIds.isEmpty()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    ServiceCompat.stopForeground(service, 2)
                } else {
                    service.stopForeground(false)
                }
                service.stopSelf()
            }
            // The notification is cancelled now and once more after 100 ms, on the schedulers set
            // by applySchedulers.
            getNotificationManager().cancel(notificationId)
            Observable.timer(100, TimeUnit.MILLISECONDS)
                .applySchedulers()
                .subscribe(NotificationCancelConsumer(notificationId))
        } ?: let {
            Logger.error("stopForeground: 未知问题")
        }
    }

    private fun createContentIntent(): PendingIntent {
        val intentList = buildList {
            add(Intent(APPLICATION, DesktopMainActivity::class.java))
        }
        // With request code 0 and the same single intent, all notifications get one matching
        // PendingIntent. From API 31 it is immutable, and below that it updates the existing one.
        val flag = if (Build.VERSION.SDK_INT >= 31) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getActivities(
            APPLICATION, 0, intentList.toTypedArray(), flag,
        )
    }

    /**
     * nextNotificationId returns the current value and then increments it, starting at 512. Every
     * caller of nextNotificationId is synchronized, which keeps the increment from racing.
     */
    @Volatile
    private var notificationIdCounter = 512

    /**
     * 0 means no notification currently holds the service in the foreground.
     */
    private var foregroundNotificationId: Int = 0

    /**
     * Runs on first access to the object. On Android O and above the channel must exist before
     * notifications on CHANNEL_ID can appear, and its sound is switched off here.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "下载进度",
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            channel.setSound(null, null)
            APPLICATION.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(channel)
        }
    }

    private fun nextNotificationId(): Int {
        return notificationIdCounter++
    }

    /**
     * Performs the delayed second cancel that removeDownloadNotification schedules.
     */
    class NotificationCancelConsumer(private val notificationId: Int) : Consumer<Long> {
        override fun accept(t: Long?) {
            getNotificationManager().cancel(notificationId)
        }
    }

    @Synchronized
    fun showErrorNotification2(service: Service, item: WallpaperBean, stringId: Int) {
        Logger.debug("showErrorNotification() called with: service = $service, item = ${item.id}, stringId = $stringId")
        // Reusing the wallpaper's error id makes repeated errors replace one notification instead
        // of stacking.
        val notificationId = errorNotificationIds.getOrPut(item.id) { nextNotificationId() }
        val title = buildNotificationTitle(item, service)
        val message = DownloadStringCache.INSTANCE.getString2(stringId)
        getNotificationManager().notify(notificationId, buildNotification(title, message))
    }

    @Synchronized
    fun hideNotification2(service: Service, item: WallpaperBean) {
        Logger.debug("hideNotification() called with: service = $service, item = ${item.id}")
        removeDownloadNotification(service, item.id)
    }

    private fun buildNotificationTitle(item: WallpaperBean, service: Context): String {
        return when {
            item.isStyle() -> {
                (if (item.isCustomMode()) {
                    service.getString(R.string.notification_download_res_title_prefix_usm)
                } else {
                    service.getString(R.string.notification_download_res_title_prefix_mp4)
                }) + " " + item.langName.getCurrentName(service)
            }
            else -> item.langName.getCurrentName(service)
        }
    }

    @Synchronized
    fun showDownloadNotification2(
        service: Service,
        item: WallpaperBean,
        progress: Int? = 0,
        notifyTitle: String? = null
    ) {
        Logger.debug("showDownloadNotification() called with: service = $service, item = ${item.id}, progress = $progress")
        // A caller-supplied title overrides the one built from the wallpaper, while a null
        // progress is shown and drawn as 0.
        val title = notifyTitle ?: buildNotificationTitle(item, service)
        val notification = buildProgressNotification(
            "${DownloadStringCache.INSTANCE.getString2(R.string.notification_str_download)} ${progress ?: 0}%",
            title,
            progress ?: 0,
            true
        )
        // A wallpaper keeps one progress id across updates. If no id was taken earlier, the first
        // wallpaper gets 512 and each later update notifies 512 again.
        val notificationId = downloadNotificationIds.getOrPut(item.id) { nextNotificationId() }
        // A new progress update clears any earlier error notification for this wallpaper.
        hideErrorNotification(service, item)
        Logger.info("下载更新通知的id:$notificationId")
        // Recorded before the foreground step so removeDownloadNotification can find this
        // wallpaper and re-show it later.
        downloadingWallpapers[notificationId] = item
        startForegroundNotification(service, notificationId, notification)
    }

    @Synchronized
    fun hideErrorNotification2(item: String) {
        Logger.debug("hideErrorNotification() called with: item = ${item}")
        errorNotificationIds
            .remove(item)
            ?.let {
                try {
                    getNotificationManager().cancel(it)
                } catch (e: Exception) {
                    Log.w(LOG_TAG, "hideErrorNotification: ", e)
                }
            }
    }

    @Synchronized
    fun hideErrorNotification(service: Service, item: WallpaperBean) {
        Logger.debug("hideErrorNotification() called with: service = $service, item = ${item.id}")
        errorNotificationIds
            .remove(item.id)
            ?.let {
                try {
                    // A failure to cancel is logged rather than thrown, and the id has already
                    // been removed from the map either way.
                    getNotificationManager().cancel(it)
                } catch (e: Exception) {
                    Log.w(LOG_TAG, "hideErrorNotification: ", e)
                }
            }
    }

}
