/*
 * Ties a live wallpaper's lifecycle to a video player and a GL renderer. onCreate must run first:
 * it sets the context the lazy engine needs, makes the engine the RendererBase's renderer,
 * registers the screen and action receivers, and starts the JSStateManager, whose callbacks then
 * drive playback. onCurrent builds a new player for a state, onNext2 queues the next clip, and the
 * pause and start callbacks are passed through. The engine's surface texture becomes the Surface
 * each player draws into, and broadcasts can reload the wallpaper or change its audio.
 */
package app.player.screen

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.opengl.GLSurfaceView
import android.view.GestureDetector
import android.view.Surface
import android.view.SurfaceHolder
import app.gl.GlRenderer
import app.gl.base.DefaultProcessorCreator
import app.log.Logger
import app.looper.GestureListener
import app.module.render.engine.core.surface.RendererBase
import app.player.bridge.JSStateManager
import app.player.receiver.ActionReceiver
import app.player.receiver.ReceiverExtensionsKt
import app.player.receiver.WallpaperActionReceiver
import app.player.receiver.WallpaperBroadcastsKt
import app.render.EmptyPlayerListener
import app.render.ExecutorRegistry
import app.render.VideoPlayer
import app.renderer.monitor.MonitorHandler
import app.util2.SpHelper
import app.wallpaper.SelectWallpaperStore
import app.wallpaper.WallpaperManager2
import com.landaren.videowallpaper.beans.PlayData
import com.landaren.videowallpaper.beans.WallpaperActionData
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.data.SelectWallpaper

/**
 * Plays the selected wallpaper on the live wallpaper's surface: the wallpaper's script state
 * machine names the current state, whose video the player decodes and the GL renderer draws
 * through the engine's render thread.
 */
class WallpaperPlayer(private val renderView: RendererBase) : WallpaperCallback, JSStateManager.StateCallback {

    /**
     * The application context is set in onCreate, and reading engine before that throws.
     */
    private lateinit var context: Context

    /**
     * Created on first use, which is the setRenderer call in onCreate.
     */
    private val engine by lazy { GlRenderer(DefaultProcessorCreator(context)) }

    private val stateManager = JSStateManager()

    private val screenReceiver = ActionReceiver(null)

    private val actionReceiver = WallpaperActionReceiver()

    private val gestureListener = GestureListener()

    private var player: VideoPlayer? = null

    private var wallpaper: SelectWallpaper? = null

    private var surface: Surface? = null

    /** The last screen broadcast; null until one arrives. */
    var screenState: ScreenState? = null
        private set

    /** Whether the extension renderer is preferred over the system one (setting toggle). */
    var isPreferExtension = false
        private set

    /** The renderer's frame monitor, which reports the fps. */
    val rendererConfig: MonitorHandler
        get() = engine.getFrameTimer()

    /**
     * One listener is shared by every player built in play; a finished clip moves the state
     * machine on through onPlayComplete.
     */
    private val playerListener = object : EmptyPlayerListener() {
        override fun onComplete() {
            stateManager.onPlayComplete()
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            val editor = engine.bypassEditor
            // The size goes to the renderer under pass_video_size, for example [1920, 1080] for a
            // landscape clip, and is committed at once.
            editor.putInts("pass_video_size", intArrayOf(width, height))
            editor.commit()
        }

        override fun onError(error: Exception) {
            Logger.error(PlayerTags.TAG, "player error: $error")
        }
    }

    override fun getGestureListener(): GestureDetector.OnGestureListener = gestureListener

    override fun onCreate(context: Context) {
        this.context = context.applicationContext
        isPreferExtension = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
            .getBoolean("sp_player_extension_prefer", false)
        renderView.setEGLContextClientVersion(2)
        renderView.setRenderer(engine)
        renderView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        // Decoders that write to a Surface get one made on the renderer's surface texture.
        engine.subscribe("event_surface_create", null) { texture: SurfaceTexture ->
            surface?.release()
            // The old Surface is released before its replacement goes to the current player;
            // players built later get it in play.
            surface = Surface(texture).also { player?.setPreviewSurface(it) }
        }
        ReceiverExtensionsKt.register(screenReceiver, context) { action -> onScreenAction(action) }
        WallpaperBroadcastsKt.register(actionReceiver, context) { data -> onAction(data) }
        stateManager.registerCallback(this)
        val selected = SelectWallpaperStore.loadSelectWallpaper(context)
        // The state machine starts with the saved wallpaper's run mode before load hands it the
        // wallpaper without a forced reload.
        stateManager.startPlayer(context, selected?.runMode)
        load(selected, false)
    }

    override fun onVisibilityChanged(visible: Boolean, holder: SurfaceHolder?, isOrientationChanged: Boolean) {
        Logger.info(PlayerTags.TAG, "onVisibilityChanged: visible = $visible")
        // The render thread resumes before the player starts and pauses before the player pauses;
        // the state machine is told last.
        if (visible) {
            renderView.onResume()
            player?.start()
        } else {
            renderView.onPause()
            player?.pause()
        }
        stateManager.onVisibilityChanged(visible)
    }

    override fun onDestroy(context: Context, unregisterReceivers: Boolean?) {
        // Only an explicit false keeps the receivers registered; null is treated like true.
        if (unregisterReceivers != false) {
            ReceiverExtensionsKt.unregister(screenReceiver, context)
            WallpaperBroadcastsKt.unregister(actionReceiver, context)
        }
        stateManager.release()
        player?.reset()
        player = null
        renderView.release()
        surface?.release()
        surface = null
    }

    /**
     * Hands the wallpaper to the script state machine, which answers with the state to play in
     * onCurrent.
     */
    private fun load(selected: SelectWallpaper?, forceReload: Boolean) {
        // A null selection returns before anything changes, so the current wallpaper keeps
        // playing.
        wallpaper = selected ?: return
        stateManager.reload2(
            selected.id, selected.sharpness, selected.runMode, forceReload, selected.format,
            SelectWallpaperStore.pickConfig(selected), SelectWallpaperStore.getScene(selected)
        )
    }

    private fun play(state: String) {
        val selected = wallpaper ?: return
        val path = WallpaperManager2.INSTANCE.getVideoPath(selected.id, state, selected.sharpness, false)
        // A null or UNKNOWN play type falls back to VIDEO, so a wallpaper marked UNKNOWN still
        // gets a video executor.
        val playType = selected.playType?.takeIf { it != PlayType.UNKNOWN } ?: PlayType.VIDEO
        Logger.info(PlayerTags.TAG, "play: state = $state, path = $path, playType = $playType")
        // The previous player is reset before the new one replaces it.
        player?.reset()
        // A null executor leaves player null, so the other callbacks do nothing until the next
        // state arrives.
        player = ExecutorRegistry.INSTANCE.getExecutor(context, !selected.isVolume, playType, false)?.apply {
            setPlayerListener(engine)
            // The engine's factory gets the executor's extra renderer classes and its player class
            // and is loaded before the player gets a surface.
            engine.factory()
                .addFilters(*getExtraRendererClasses())
                .addPipes(playerClass)
                .load()
            // The surface is null until the engine reports its surface texture; the subscription
            // in onCreate hands it over then.
            surface?.let { setPreviewSurface(it) }
            setEventListener(playerListener)
            setPlayData(
                PlayData(
                    isHasAudio = selected.isVolume, runMode = selected.runMode, localAbsPathData = path,
                    backgroundColor = selected.backgroundColor, videoId = selected.id
                )
            )
            start()
        }
    }

    private fun onScreenAction(action: String) {
        // Any action other than screen off or user present, such as screen on, maps to SCREEN_ON.
        screenState = when (action) {
            Intent.ACTION_SCREEN_OFF -> ScreenState.SCREEN_OFF
            Intent.ACTION_USER_PRESENT -> ScreenState.SCREEN_USER_PRESENT
            else -> ScreenState.SCREEN_ON
        }
        stateManager.screenAction = action
        stateManager.onScreenEvent(action, wallpaper?.runMode)
    }

    private fun onAction(data: WallpaperActionData) {
        Logger.info(PlayerTags.TAG, "onAction: $data")
        data.extensionPrefer?.let { isPreferExtension = it }
        // A true isHasAudio unmutes and false mutes, and the wallpaper's volume flag follows so
        // that the next player built in play matches.
        data.isHasAudio?.let { player?.setMuted(!it); wallpaper?.isVolume = it }
        // A changed selection reloads without forcing, while an update forces the reload.
        if (data.isUpdate == true || data.isSelectWallpaperChanged == true) {
            load(SelectWallpaperStore.loadSelectWallpaper(context), data.isUpdate == true)
        }
    }

    override fun onCurrent(current: String) = play(current)

    override fun onNext2(next: String) {
        val selected = wallpaper ?: return
        val path = WallpaperManager2.INSTANCE.getVideoPath(selected.id, next, selected.sharpness, false)
        // The queued clip carries only the run mode, path and id, with none of the audio or
        // background settings that play passes.
        player?.setNextPlayData(PlayData(runMode = selected.runMode, localAbsPathData = path, videoId = selected.id))
    }

    override fun onPause2() {
        player?.pause()
    }

    override fun onStart2() {
        player?.start()
    }

    override fun onPlay2() {
        player?.start()
    }
}
