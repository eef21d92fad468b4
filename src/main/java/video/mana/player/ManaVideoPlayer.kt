/*
 * Wraps a soft-decoding Mana player behind the VideoPlayer interface and sends its decoded frames
 * to a GL renderer. Commands such as setPlayData, start, pause and reset are posted to the
 * player's decode thread. The status listener forwards begin, end, error and size events to the
 * registered EmptyPlayerListener. For each decoded frame, the frame callback writes plane buffers,
 * strides and sizes into the renderer's bypassEditor under fixed keys and commits them. Until
 * addPlayerListener or setPlayerListener attaches a renderer, frame and background-color writes
 * are skipped.
 */
package video.mana.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import android.widget.ImageView
import app.build.ManaVideoPlayer as BuildManaVideoPlayer
import app.gl.GlRenderer
import app.gl.base.BaseProcessor
import app.gl.base.FilterProcessor
import app.gl.filter.MatrixDisplayFilter
import app.gl.filter.Yuv2RgbFilter
import app.log.Logger
import app.render.EmptyPlayerListener
import app.render.PlayerException
import app.render.VideoPlayer
import app.render.yuv.ManaYuvaFilter
import app.render.yuv.YuvScene
import app.util.usmState
import com.landaren.dp.video.mana.FrameInfo
import com.landaren.dp.video.mana.ManaFrameExtraCallback
import com.landaren.dp.video.mana.ManaSoftSolutionPlayer
import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.StateConfig
import com.landaren.videowallpaper.beans.PlayData
import java.io.File

/**
 * isLooper seeds mute, which is what isPlaying returns and what the inner player's loop setting is
 * read from when it is built.
 */
class ManaVideoPlayer(override val context: Context, isLooper: Boolean = false) : VideoPlayer {
    private var listener: EmptyPlayerListener? = null

    private var playing: Boolean = false

    /**
     * Set by setNextPlayData and re-bound by playEnd, so this clip is loaded again each time
     * playback finishes.
     */
    private var currentData: PlayData? = null

    private var backgroundColor: PlayBackgroundColor? = null

    /**
     * Stored by setPendingData and returned by getCurrentData.
     */
    private var preloadData: PlayData? = null

    /**
     * Stored by setPreloadData and returned by getNextData.
     */
    private var nextData: PlayData? = null

    private var renderer: GlRenderer? = null

    /**
     * Written on the decode thread after each successful setMediaSource and copied into every main
     * frame's pass_mana_enable_effect value.
     */
    private var effectEnabled: Boolean = false

    private var mute: Boolean = isLooper

    private val MainHandler = Handler(android.os.Looper.getMainLooper())

    /**
     * Stays 0x0 until onPlaySize reports the decoded dimensions.
     */
    private var videoSize: Size = Size(0, 0)

    /**
     * Each callback forwards to the listener set at the moment it fires and does nothing when none
     * is set.
     */
    private val lazyStatusListener by lazy {
        object : ManaSoftSolutionPlayer.OnPlayStatusListener {

            override fun playBegin() {
                Logger.d("playBegin: videoRenderFirstFrameListener")

                currentEventListener?.onStart()
            }

            /**
             * currentData is re-bound before onComplete, so a reload is already posted when the
             * listener hears of completion; with no currentData only onComplete is sent.
             */
            override fun playEnd() {
                Logger.log("manaPlayer videoCompletionListener playEnd() called")
                if (currentData != null) {
                    setPlayData(currentData)
                }
                currentEventListener?.onComplete()
            }

            override fun playError() {
                Logger.d("playError: videoErrorListener")
                currentEventListener?.onError(PlayerException("cri play error while playing"))
            }

            /**
             * The listener is called before videoSize is assigned, so reading size inside
             * onVideoSizeChanged still gives the previous value.
             */
            override fun onPlaySize(playWidth: Int, playHeight: Int) {
                Logger.log("onPlaySize() called with: width = $playWidth, height = $playHeight")
                currentEventListener?.onVideoSizeChanged(playWidth, playHeight)
                videoSize = Size(playWidth, playHeight)
            }
        }
    }

    private val lazyFrameCallback by lazy {
        object : ManaFrameExtraCallback {

            /**
             * Width and height go into both the YUVA resolution and the video size keys, followed
             * by four strides and the Y, U, V and A plane buffers, all committed together.
             */
            override fun onMainExtra(frameInfo: FrameInfo) {
                renderer?.bypassEditor?.apply {
                    putInts(
                        "pass_mana_resolution_yuva", intArrayOf(
                            frameInfo.width, frameInfo.height
                        )
                    )

                    putInts(
                        "pass_video_size", intArrayOf(
                            frameInfo.width, frameInfo.height
                        )
                    )
                    // The scale type is sent as the ordinal of CENTER_CROP, so the reader must map
                    // it back with the same ImageView.ScaleType ordering.
                    putInt(
                        "pass_scale_type",
                        ImageView.ScaleType.CENTER_CROP.ordinal
                    )

                    putInts(
                        "pass_mana_strides_yuva", intArrayOf(
                            frameInfo.strideY, frameInfo.strideU, frameInfo.strideV, frameInfo.strideA
                        )
                    )
                    putByteBuffer("pass_mana_buffer_y", frameInfo.planeY)
                    putByteBuffer("pass_mana_buffer_u", frameInfo.planeU)
                    putByteBuffer("pass_mana_buffer_v", frameInfo.planeV)
                    putByteBuffer("pass_mana_buffer_a", frameInfo.planeA)
                    putBoolean("pass_mana_enable_alpha", frameInfo.hasAlpha)

                    // Sent with every main frame, so for a clip without an effect track this sets
                    // to false the flag that onEffectExtra sets to true.
                    putBoolean("pass_mana_enable_effect", effectEnabled)
                    commit()
                }
            }

            /**
             * Writes the effect track's three YUV planes and strides, with no alpha plane, and
             * forces the effect flag on for this commit.
             */
            override fun onEffectExtra(frameInfo: FrameInfo) {
                renderer?.bypassEditor?.apply {
                    putBoolean("pass_mana_enable_effect", true)
                    putInts(
                        "pass_mana_resolution_yuv", intArrayOf(
                            frameInfo.width, frameInfo.height
                        )
                    )

                    putInts(
                        "pass_mana_strides_yuv", intArrayOf(
                            frameInfo.strideY, frameInfo.strideU, frameInfo.strideV
                        )
                    )
                    putByteBuffer("pass_mana_effect_y", frameInfo.planeY)
                    putByteBuffer("pass_mana_effect_u", frameInfo.planeU)
                    putByteBuffer("pass_mana_effect_v", frameInfo.planeV)
                    commit()
                }
            }
        }
    }

    /**
     * Built on first access by any command. The loop flag is read only here, through isPlaying,
     * which returns mute. Later setMuted calls therefore leave an already built player's looping
     * unchanged.
     */
    private val lazyPlayer by lazy {
        BuildManaVideoPlayer().apply {
            setLoop(this@ManaVideoPlayer.isPlaying)
            statusListener = lazyStatusListener
            extraCallback = lazyFrameCallback
        }
    }

    override val playerClass: Class<out BaseProcessor>
        get() = YuvScene::class.java

    override val currentEventListener: EmptyPlayerListener?
        get() = listener

    override fun getCurrentData() = preloadData

    override fun getNextData() = nextData

    /**
     * Always -1, while position returns the inner player's duration.
     */
    override val duration: Long
        get() = -1

    override val size: Size
        get() = videoSize

    override val position: Long
        get() = lazyPlayer.duration

    /**
     * Reports the flag stored by setAutoPlay.
     */
    override val prepared: Boolean
        get() = playing

    override val isPlaying: Boolean
        get() = mute

    /**
     * Only stops the decoder; lazyPlayer itself stays, so a later setPlayData reuses the same
     * instance.
     */
    override fun reset() {
        Logger.d("reset")
        lazyPlayer.postToDecodeThread {
            lazyPlayer.stop(false)
        }
    }

    override fun pause() {
        Logger.log("pause() called")
        lazyPlayer.postToDecodeThread {
            lazyPlayer.setPlayWhenReady(false)
        }
    }

    override fun release() {
        Logger.log("release() called")
        lazyPlayer.postToDecodeThread {
            lazyPlayer.release()
        }
    }

    override fun setPreviewSurface(surface: Surface) {
        super.setPreviewSurface(surface)
    }

    override fun setEventListener(eventListener: EmptyPlayerListener?) {
        listener = eventListener
    }

    override fun setSurface(surface: Surface?) {
        super.setSurface(surface)

    }

    override fun addPlayerListener(renderer: GlRenderer) {
        this.renderer = renderer
    }

    /**
     * super.setMuted runs the interface's default body, not the override below, so mute is not
     * changed here.
     */
    override fun setLooping(looping: Boolean) {
        super.setMuted(looping)
    }

    /**
     * Only stored; prepared reads it back, and nothing here starts playback.
     */
    override fun setAutoPlay(autoPlay: Boolean) {
        playing = autoPlay
    }

    override fun setRepeatMode(mode: Int) {
        super.setRepeatMode(mode)
    }

    override fun setMuted(muted: Boolean) {
        mute = muted
    }

    /**
     * Releases the hold that setPlayData leaves after starting the decoder.
     */
    override fun start() {
        Logger.log("start() called")
        lazyPlayer.postToDecodeThread {
            lazyPlayer.setPlayWhenReady(true)
        }
    }

    /**
     * Stores the clip in currentData, the one playEnd replays, not in nextData.
     */
    override fun setNextPlayData(playData: PlayData?) {
        Logger.log("bindNextData() called with: playData = ${playData}")
        currentData = playData
    }

    /**
     * Null input does nothing. The clip loads on the decode thread, while the background color is
     * applied on the calling thread right away. The color can therefore reach the renderer before
     * the new clip's first frame.
     */
    override fun setPlayData(playData: PlayData?) {
        Logger.log("bindData() called with: \n\tplayData = ${playData}")
        playData?.let { data ->

            lazyPlayer.postToDecodeThread {
                lazyPlayer.stop(false)
                // A null effectsPath gives a null effect file, which is passed as is to
                // setMediaSource.
                val effectFile = data.effectsPath?.let { File(it) }
                val videoFile = data.localAbsPathData?.let { File(it) }

                // A missing local path and a failed setMediaSource both lead to the same onError,
                // and the previous clip has already been stopped by then.
                if (videoFile == null || !lazyPlayer.setMediaSource(
                        videoFile,
                        effectFile,
                    )
                ) {
                    Logger.d("bindData: decode head exception")
                    currentEventListener?.onError(PlayerException("cri decode $data header exception"))
                    // Returning here skips start, so no playBegin follows this error.
                    return@postToDecodeThread
                }
                effectEnabled = lazyPlayer.hasEffect

                // The decoder is started and then held with setPlayWhenReady(false), so frames are
                // prepared but playback waits for start().
                lazyPlayer.start()
                lazyPlayer.setPlayWhenReady(false)
                Logger.log("当前状态是usm:${usmState(data)}")
            }

            // Replaced even when the new data has no color; a null here clears the stored color
            // without writing anything to the renderer.
            backgroundColor = data.backgroundColor
            if (backgroundColor != null) {
                renderer?.bypassEditor?.apply {
                    putInt("pass_mana_background", backgroundColor?.getColorInt())
                    commit()
                }
            }
        }
    }


    /**
     * The stored color and currentData's color change only when the config carries a different
     * color. Any non-null color is pushed to the renderer again, even if it is unchanged.
     */
    override fun setStateConfig(config: StateConfig) {
        config.backgroundColorConfig?.let { backgroundColorConfig ->
            if (backgroundColor != backgroundColorConfig.backgroundColor) {
                backgroundColor = backgroundColorConfig.backgroundColor
                currentData?.backgroundColor = backgroundColorConfig.backgroundColor
            }
        }
        if (backgroundColor != null) {
            renderer?.bypassEditor?.apply {
                putInt("pass_mana_background", backgroundColor?.getColorInt())
                commit()
            }
        }
    }

    /**
     * Unlike addPlayerListener, this also pushes the stored background color to the newly attached
     * renderer.
     */
    override fun setPlayerListener(renderer: GlRenderer) {
        this.renderer = renderer
        if (backgroundColor != null) {
            renderer.bypassEditor.apply {
                putInt("pass_mana_background", backgroundColor?.getColorInt())
                commit()
            }
        }
    }

    override fun setPendingData(playData: PlayData?) {
        this.preloadData = playData
    }

    override fun setPreloadData(playData: PlayData?) {
        this.nextData = playData
    }

    /**
     * Extra filter classes handed to the renderer alongside playerClass.
     */
    override fun getExtraRendererClasses(): Array<Class<out FilterProcessor>> {
        return arrayOf(Yuv2RgbFilter::class.java, MatrixDisplayFilter::class.java, ManaYuvaFilter::class.java)
    }
}
