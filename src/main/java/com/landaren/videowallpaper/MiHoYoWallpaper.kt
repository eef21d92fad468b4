/*
 * Runs a live wallpaper service whose engines each pass their lifecycle, visibility, surface and
 * touch events to a WallpaperPlayer and a shared Controller renderer. Each engine adds itself to
 * engineSet in its onCreate and removes itself in its onDestroy. The first onCreateEngine starts a
 * timer that sends a heartbeat every five minutes. The heartbeat describes the selected wallpaper
 * and the first non-preview engine's player. The service's onCreate sets up WallpaperManager2, and
 * its onDestroy stops the timer, releases all ExecutorRegistry work and empties the set.
 */
package com.landaren.videowallpaper

import android.content.Context
import android.service.wallpaper.WallpaperService
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import androidx.annotation.Keep
import app.log.Logger
import app.util2.AppConfig
import app.util2.SpHelper
import app.module.render.engine.core.surface.RendererBase
import app.wallpaper.SelectWallpaperStore
import app.wallpaper.WallpaperManager2
import app.player.screen.WallpaperCallback
import app.player.screen.WallpaperPlayer
import app.render.ExecutorRegistry
import app.player.track.TrackEvent
import app.player.track.TrackHelperKt
import app.report.ClientReportType
import app.report.DesktopPortalType
import app.video.binding.ContextScope
import com.landaren.dpcommlib.track.TrackHeartBeat
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.jsstate.RunMode
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

@Keep
class MiHoYoWallpaper : WallpaperService() {

    /**
     * Heartbeat subscription; non-null after the first onCreateEngine, so later engines never
     * start a second timer.
     */
    private var disposable: Disposable? = null

    /**
     * Heartbeat interval, read as minutes by the interval call in onCreateEngine.
     */
    private val HEARTBEAT_PERIOD = 5L
    private val gson = Gson()

    /**
     * Builds and sends one heartbeat, or returns without sending when no wallpaper is selected.
     * ROLE mode fills roleWallpaperId and colorId, while any other mode fills videoWallpaperId,
     * isSystemRenderer and mediaType; the fields of the other kind stay null.
     */
    private fun trackHeartbeat() {
        val selectWallpaper =
            SelectWallpaperStore.loadSelectWallpaper(applicationContext) ?: return
        val appId = AppConfig.appId
        // Preview engines are skipped, so when only a preview is running the player fields fall
        // back to their defaults.
        val engine = engineSet.firstOrNull { !it.isPreview }
        val controller = engine?.controller as WallpaperPlayer?
        val monitor = controller?.rendererConfig
        // -1 marks that no player or renderer config was available.
        val fps = if (controller != null && monitor != null) monitor.fps.toInt() else -1
        val isSystemRenderer =
            if (selectWallpaper.runMode != RunMode.ROLE) {
                // 0 when the player prefers the extension renderer, 1 otherwise, including when
                // there is no player.
                if (controller?.isPreferExtension == true) 0 else 1
            } else null
        val colorId = if (selectWallpaper.runMode == RunMode.ROLE) {
            selectWallpaper.backgroundColor?.id
        } else null
        val roleWallpaperId = if (selectWallpaper.runMode == RunMode.ROLE) {
            selectWallpaper.id
        } else null
        val videoWallpaperId = if (selectWallpaper.runMode != RunMode.ROLE) {
            selectWallpaper.id
        } else null
        // Defaults to 1 when no player is available.
        val visibilityState = controller?.screenState?.code ?: 1

        val isVolumeDouble = if (selectWallpaper.isVolume) 1 else 0

        val mediaType =
            if (selectWallpaper.runMode != RunMode.ROLE) {
                // 1 for PlayType.VIDEO, 0 for any other play type.
                if (selectWallpaper.playType != PlayType.VIDEO) 0 else 1
            } else null

        val scope = ContextScope.getTrackLangName(applicationContext)

        // Opened with MODE_MULTI_PROCESS, which makes the platform reread the file when another
        // process has changed it.
        val sp = applicationContext.getSharedPreferences(
            SpHelper.SpTable.SP_TABLE_COMMON.getTableName(),
            Context.MODE_MULTI_PROCESS
        )
        val enableCustomColor = if (sp.getBoolean("key_lumi_custom_color_mode", false)) 1 else 0


        val info = wallpaperManager.getWallpaperInfo(selectWallpaper.id)
        val channel = info?.channel
        val tags = info?.tags
        // Tags go out as a Gson JSON string, or null when the wallpaper has no info or no tags.
        val tagStr = if (info != null && tags != null) gson.toJson(tags) else null
        TrackHelperKt.track(
            TrackEvent.HEARTBEAT,
            TrackHeartBeat(
                appId,
                scope,
                roleWallpaperId,
                videoWallpaperId,
                isVolumeDouble,
                fps,
                visibilityState,
                colorId,
                isSystemRenderer,
                mediaType,
                enableCustomColor,
                channel,
                tagStr
            ),
            ClientReportType.DEFAULT, DesktopPortalType.DESKTOP_PORTAL, true
        )
    }

    /**
     * Engines between their onCreate and onDestroy; trackHeartbeat searches it for the live
     * non-preview engine.
     */
    private var engineSet = mutableSetOf<WallpaperEngine>()

    private var wallpaperManager = WallpaperManager2.INSTANCE
    override fun onCreate() {
        super.onCreate()
        // Service onCreate runs before onCreateEngine, so this setup precedes every engine.
        wallpaperManager.init2(this, true)
        wallpaperManager.requestInfoUpdate(null)
        wallpaperManager.registerPathCallback(null)

    }

    override fun onCreateEngine(): Engine {
        if (disposable == null) {
            // Fires once at once and then every HEARTBEAT_PERIOD minutes; an exception from
            // trackHeartbeat ends the stream and is handed to IgnoringErrorConsumer.
            disposable = Observable
                .interval(0, HEARTBEAT_PERIOD, TimeUnit.MINUTES)
                .subscribe(
                    { t -> trackHeartbeat() },
                    IgnoringErrorConsumer
                )
        }


        val wallpaperEngine = WallpaperEngine()
        // 控制是否需要壁纸显示时偏移信息
        wallpaperEngine.setOffsetNotificationsEnabled(true)
        Log.w("MiHoYoWallpaper", "onCreateEngine $this $wallpaperEngine")
        return wallpaperEngine

    }


    override fun onDestroy() {
        super.onDestroy()
        Log.e("MiHoYoWallpaper", "onDestroy $this")
        // Stops the heartbeat; disposable is not reset to null afterwards.
        disposable?.dispose()
        ExecutorRegistry.INSTANCE.releaseAll()
        engineSet.clear()
    }

    /**
     * One wallpaper instance, previews included; owns a WallpaperPlayer and a gesture detector
     * built from that player's listener.
     */
    inner class WallpaperEngine : Engine() {

        /**
         * Null before onCreate and after onDestroy; trackHeartbeat casts it to WallpaperPlayer.
         */
        var controller: WallpaperCallback? = null

        // 手势监听
        private var gestureDetector: GestureDetector? = null

        /**
         * The renderer handed to the player and also fed the surface callbacks, so both work on
         * the same instance.
         */
        private inner class Controller :
            RendererBase()

        override fun onCreate(surfaceHolder: SurfaceHolder?) {
            Log.e("MiHoYoWallpaper", "Engine onCreate surfaceHolder = $surfaceHolder $this")
            /**
             * Registered first so the heartbeat can find this engine.
             */
            engineSet.add(this)
            Logger.log("onCreate() engine $this isPreview = $isPreview, called with: surfaceHolder = $surfaceHolder $this")
            /**
             * Reading controllerLazy here creates the shared Controller before any surface
             * callback arrives.
             */
            controller = WallpaperPlayer(controllerLazy)
            controller?.onCreate(applicationContext)
            controller?.let {
                // Touches reach the player's gesture listener through this detector.
                it.getGestureListener().let { gestureListener ->
                    gestureDetector = GestureDetector(applicationContext, gestureListener)
                }
            }
            super.onCreate(surfaceHolder)
            /**
             * Without this the engine receives no onTouchEvent calls.
             */
            setTouchEventsEnabled(true)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            controller?.onVisibilityChanged(visible, surfaceHolder)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            // A null holder is dropped and not forwarded.
            holder?.let {
                controllerLazy.surfaceChanged(it, format, width, height)
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            holder?.let {
                controllerLazy.surfaceCreated(it)
            }
        }


        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            controllerLazy.surfaceDestroyed(holder)
        }


        override fun onOffsetsChanged(
            xOffset: Float,
            yOffset: Float,
            xOffsetStep: Float,
            yOffsetStep: Float,
            xPixelOffset: Int,
            yPixelOffset: Int
        ) {
            // 忽略偏移变化
        }

        override fun onDestroy() {
            super.onDestroy()
            Log.e("MiHoYoWallpaper", "Engine onDestroy $this")
            // The player is torn down before the engine leaves engineSet, and nulling it makes a
            // later heartbeat report the default player values.
            controller?.onDestroy(applicationContext)
            controller = null
            engineSet.remove(this)
        }

        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
            event?.let { gestureDetector?.onTouchEvent(it) }
        }

        /**
         * Created on first access, which is the WallpaperPlayer construction in onCreate.
         */
        private val controllerLazy by lazy {
            Controller()
        }

    }

    /**
     * Error handler for the heartbeat stream; supplying one keeps RxJava from passing errors to
     * its global error handler.
     */
    object IgnoringErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // ignore
        }
    }
}
