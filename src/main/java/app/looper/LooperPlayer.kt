/*
 * Plays a video wallpaper by passing a VideoPlayer's frames through a GL renderer drawn on a
 * TextureView or SurfaceView. onCreate sets up the threads, the GL view and the event
 * subscriptions. videoData then builds the player and its render chain. onVisibilityChanged starts
 * or stops both the player and a fixed-rate render-request timer, and onDestroy tears everything
 * down. Surface textures from the renderer's create and destroy events are wrapped in a Surface
 * for the player, and old ones are released on the main thread. Audio and background colour live
 * in playData and reach the player as a StateConfig through notifyConfigChanged.
 */
package app.looper

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import androidx.annotation.FloatRange
import app.log.Logger
import app.lifecycle.disposeOnDestroyByContext
import app.util2.EventBus
import app.util2.getApplication
import app.abtest.AbTestExp.ABTEST_RENDER_CREATE
import app.gl.GlRenderer
import app.gl.filter.KawaseBlurFilter
import app.gl.base.BaseProcessor
import app.gl.base.DefaultProcessorCreator
import app.gl.base.FilterProcessor
import app.suite.render.gl.engine.view.SurfaceRenderView
import abtest.api.AbTestManager
import app.player.screen.WallpaperCallback
import app.render.EmptyPlayerListener
import app.render.ErrorListener
import app.render.ExecutorRegistry
import app.render.StartListener
import app.render.VideoPlayer
import app.player.pass.FramebufferBindScene
import app.player.pass.PopupBlurScene
import app.player.pass.PopupFilter
import com.landaren.desktopportal.config.AppUpdateVolumeEvent
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.PlayerBackgroundColorConfig
import com.landaren.videowallpaper.PlayerVolumeConfig
import com.landaren.videowallpaper.StateConfig
import com.landaren.videowallpaper.beans.PlayData
import com.landaren.videowallpaper.data.PlayType
import io.reactivex.functions.Consumer
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class LooperPlayer(
    private val context: Context,
    private val playerView: View,
) : WallpaperCallback {

    companion object {
        const val TAG = "LooperIPlayer"
        /**
         * Period of the render-request timer; 16 ms gives about 62 requests per second.
         */
        const val FRAME_INTERVAL_MS = 16L
    }

    private var playData: PlayData? = null
    private var playType: PlayType? = null

    /**
     * Read once from settings at construction, then overwritten by each AppUpdateVolumeEvent.
     */
    private var volumeOn = ConfigManager.getSettingConfig(context).isDesktopOpenVolume
    /**
     * onDestroy calls quitSafely on this thread, so onCreate must run before onDestroy or the
     * lateinit access throws.
     */
    private lateinit var ioThread: HandlerThread
    private var ioHandler: Handler? = null
    private val engine by lazy {
        GlRenderer(DefaultProcessorCreator(context.applicationContext))
    }

    var player: VideoPlayer? = null
    var errorListener: ErrorListener? = null
    var renderFirstFrameListener: StartListener? = null

    /**
     * Any view that is not a TextureView is cast to SurfaceView, so any other view type throws
     * ClassCastException on first access.
     */
    private val renderView by lazy {
        if (playerView is TextureView) {
            SurfaceRenderView(playerView)
        } else {
            SurfaceRenderView(playerView as SurfaceView)
        }
    }
    private var scheduledTask: ScheduledFuture<*>? = null
    private var scheduler = Executors.newScheduledThreadPool(1)

    private val gestureListener = GestureListener()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * True only when the experiment bean's config map has "AbtestRenderCreate" set to the string
     * "true"; a missing bean or key gives false. It is evaluated once and then cached.
     */
    private val renderCreateEnabled: Boolean by lazy {
        val abtestRenderCreate =
            AbTestManager.INSTANCE.getBeanByName(ABTEST_RENDER_CREATE.expBean.name)?.configMap?.get("AbtestRenderCreate") == "true"
        Logger.debug("abtestRenderCreate:$abtestRenderCreate"+" \n"+  AbTestManager.INSTANCE.getBeanByName(ABTEST_RENDER_CREATE.expBean.name) )
        abtestRenderCreate
    }

    /**
     * With RENDERMODE_WHEN_DIRTY, each run of this on the scheduler thread is what triggers a
     * frame draw.
     */
    private val frameRunnable by lazy {
        Runnable {
            renderView.requestRender()
        }
    }

    /**
     * Start and error events go to the public listeners, which are read at call time. The video
     * size goes to the engine under "pass_video_size" so render passes can size themselves.
     */
    private val playerListener by lazy {
        object : EmptyPlayerListener() {
            override fun onStart() {
                Logger.debug("videoRenderFirstFrameListener invoke() called")
                renderFirstFrameListener?.onStart()
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                Logger.debug("onVideoSizeChanged() called with: width = $width, height = $height")
                val editor = engine.bypassEditor
                editor.putInts("pass_video_size", intArrayOf(width, height))
                editor.commit()
            }

            override fun onError(error: Exception) {
                Logger.debug("videoErrorListener invoke() called with: error = $error")
                errorListener?.onError(error)
            }
        }
    }

    /**
     * The player is switched to the new Surface before the previous texture and Surface are
     * released. The releases are posted to the main thread, so they run after this callback
     * returns.
     */
    private val surfaceCreatedCallback: (SurfaceTexture) -> Unit by lazy {
        { surfacetexture: SurfaceTexture ->
            Logger.debug("eventSurfaceCreate() called with: surfacetexture = $surfacetexture,executor = $player")
            val oldSurfaceTexture = surfacePair?.first
            val oldSurface = surfacePair?.second

            val newSurface = Surface(surfacetexture)
            player?.setPreviewSurface(newSurface)
            surfacePair = Pair(surfacetexture, newSurface)

            mainHandler.post {
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
        }
    }

    private val surfaceDestroyedCallback: (SurfaceTexture) -> Unit by lazy {
        { surfacetexture: SurfaceTexture ->
            Logger.debug("eventSurfaceDestroy() called with: surfacetexture = $surfacetexture,executor = $player")
            val oldSurfaceTexture = surfacePair?.first
            val oldSurface = surfacePair?.second

            // A destroy event for a texture other than the current one only releases that texture,
            // and the player keeps its current surface.
            if (oldSurfaceTexture != surfacetexture) {
                Log.d(
                    TAG,
                    "eventSurfaceDestroy() called with: old = $oldSurfaceTexture,but wanted is $surfacetexture"
                )
                mainHandler.post { surfacetexture.release() }
            } else {
                // The player is detached from the current surface before that surface and its
                // texture are released on the main thread.
                player?.setSurface(null)
                mainHandler.post {
                    oldSurfaceTexture?.release()
                    oldSurface?.release()
                }
            }
        }
    }

    /**
     * The texture and Surface currently given to the player; null until the first surface-create
     * event.
     */
    private var surfacePair: Pair<SurfaceTexture, Surface>? = null

    override fun getGestureListener(): GestureDetector.OnGestureListener {
        return gestureListener
    }

    // 用在弹出的弹窗下移动滑动
    fun updateHeight(factor: Float) {
        val editor = engine.bypassEditor
        editor.putFloat("pass_popup_height", factor)
        editor.commit()
        Logger.debug("updateHeight() called with: factor = $factor")
    }

    override fun onCreate(context: Context) {

        Logger.debug("onCreate() called with: context = $context, $this")
        // A fresh thread and scheduler are made on each onCreate, because onDestroy quits the
        // thread and shuts the scheduler down.
        ioThread = HandlerThread(TAG).apply { start() }
        ioHandler = Handler(ioThread.looper)
        scheduler = Executors.newScheduledThreadPool(1)
        engine.registerErrorHandler {
            Log.d(TAG, "renderer.exception() called with", it)
        }
        // The EGL version and config are set before setRenderer, as GLSurfaceView requires.
        renderView.setEGLContextClientVersion(2)
        // RGB 5-6-5 colour, no alpha, 16-bit depth, no stencil.
        renderView.setEGLConfigChooser(5, 6, 5, 0, 16, 0)
        renderView.setRenderer(engine)
        // The EGL context is kept across onPause only when the experiment flag is on.
        renderView.preserveEGLContextOnPause = renderCreateEnabled
        renderView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        // Updates both playData and volumeOn so that later videoData calls use the new setting,
        // then pushes the config. The subscription is disposed with the context's lifecycle.
        EventBus.toObservable(AppUpdateVolumeEvent::class.java)
            .subscribe(Consumer<AppUpdateVolumeEvent> {
                Logger.debug("AppUpdateVolumeEvent {$it}")
                playData?.isHasAudio = it.isOpenAudio
                volumeOn = it.isOpenAudio
                notifyConfigChanged()
            })
            .disposeOnDestroyByContext(context)

        // The lazy lambdas are the same instances passed to unsubscribe in onDestroy, so the
        // removal matches.
        engine.subscribe("event_surface_create", null, surfaceCreatedCallback)
        engine.subscribe("event_surface_destroy", null, surfaceDestroyedCallback)
    }

    override fun onDestroy(context: Context, clearWallpaper: Boolean?) {
        Logger.debug("onDestroy() called with: context = $context")
        // A null or true flag resets the player; false leaves it as it is.
        if (clearWallpaper == null || clearWallpaper)
            player?.reset()
        scheduler.shutdown()
        renderView.release()
        renderFirstFrameListener = null
        errorListener = null
        ioThread.quitSafely()
        engine.unsubscribe("event_surface_create", surfaceCreatedCallback)
        engine.unsubscribe("event_surface_destroy", surfaceDestroyedCallback)
    }

    fun setBackgroundColor(color: PlayBackgroundColor?) {
        playData?.backgroundColor = color
        notifyConfigChanged()
    }

    /**
     * 拿到 PlayData 与播放类型后，构建播放器与渲染链路
     */
    fun videoData(video: PlayData?, playType: PlayType?) {
        Logger.debug("updateData() called with: video = $video, playType = $playType")
        // The old player is reset before the null check, so null input stops playback but keeps
        // the previous playData and playType.
        player?.reset()

        if (video == null || playType == null)
            return

        this.playData = video
        this.playType = playType


        player = ExecutorRegistry.INSTANCE.getExecutor(getApplication(), true, playType, false)
        player?.apply {
            reset()
            // The engine is the player's listener, which is how the player reaches the
            // surface-create and surface-destroy events that set its output surface.
            setPlayerListener(engine)

            // 渲染链路
            val extraRender = arrayOf<Class<out BaseProcessor>>(
                FramebufferBindScene::class.java,
                playerClass,
                PopupBlurScene::class.java
            )

            // The player's extra filters come first, with PopupFilter and KawaseBlurFilter
            // appended after them.
            val rendererClasses: Array<Class<out FilterProcessor>> =
                getExtraRendererClasses() + PopupFilter::class.java + KawaseBlurFilter::class.java
            val sceneClasses: Array<Class<out BaseProcessor>> = extraRender

            engine.factory()
                .addFilters(*rendererClasses)
                .addPipes(*sceneClasses)
                .load()

            setEventListener(playerListener)
            setPlayData(video)
            // The qualifier selects LooperPlayer.setVolume inside apply rather than any setVolume
            // on the player receiver. 1f or 0f only sets isHasAudio.
            this@LooperPlayer.setVolume(if (volumeOn) 1f else 0f)
            start()
        }
    }

    /**
     * Only whether the level is above zero is kept. For example, 0.3 turns audio on, and the
     * actual level then comes from the music stream in notifyConfigChanged.
     */
    fun setVolume(@FloatRange(from = 0.0, to = 1.0) to: Float) {
        playData?.isHasAudio = to > 0
        notifyConfigChanged()
    }

    override fun onVisibilityChanged(visible: Boolean, surfaceHolder: SurfaceHolder?, isPreview: Boolean) {
        if (visible) {
            renderView.onResume()
            player?.start()
            // The previous timer is cancelled first so that repeated visible events never leave
            // two timers requesting renders.
            scheduledTask?.cancel(true)
            scheduledTask = scheduler.scheduleAtFixedRate(
                frameRunnable,
                0,
                FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS
            )
        } else {
            renderView.onPause()
            player?.pause()
            scheduledTask?.cancel(true)
        }
        // Config is pushed only on becoming visible, after the player has been started.
        if (visible)
            notifyConfigChanged()

        Logger.info("onVisibilityChanged: visible = $visible, wallpaper = $playData")
    }

    /**
     * When playData is null, both parts of the StateConfig are null. Both channels get the raw
     * music-stream volume index as a float, so index 7 gives 7f, or 0f when audio is off.
     */
    private fun notifyConfigChanged() {
        val enableAudio = playData?.isHasAudio
        val backgroundColor = playData?.backgroundColor
        val pbc = backgroundColor
            ?.let { PlayerBackgroundColorConfig(backgroundColor = it) }
        val pvc = enableAudio?.let {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val to = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
            PlayerVolumeConfig(leftVolume = if (it) to else 0f, rightVolume = if (it) to else 0f)
        }
        val stateConfig = StateConfig(pbc, pvc)

        Logger.debug("mayConfigChanged() returned: $stateConfig")
        player?.setStateConfig(stateConfig)
    }
}
