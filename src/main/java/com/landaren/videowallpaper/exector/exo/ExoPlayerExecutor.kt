/*
 * Wraps a lazily built SimpleExoPlayer behind the VideoPlayer interface. Commands that change the
 * player go through onMain, which runs them at once on the main thread and posts them from any
 * other thread; the property getters read the player on the caller's thread. Player events flow
 * through playerListener to the stored EmptyPlayerListener. Video size changes are also pushed
 * into the GlRenderer's bypassEditor under SurfaceScene.PASS_VIDEO_SIZE. mute, loop and autoPlay
 * are kept so setPlayData can apply them again to each new item.
 */
package com.landaren.videowallpaper.exector.exo

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Surface
import app.gl.GlRenderer
import app.gl.base.BaseProcessor
import app.gl.base.FilterProcessor
import app.gl.filter.Codec2RgbFilter
import app.gl.filter.MatrixDisplayFilter
import app.log.Logger
import app.render.EmptyPlayerListener
import app.render.VideoPlayer
import app.render.surface.SurfaceScene
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoSize
import com.landaren.videowallpaper.StateConfig
import com.landaren.videowallpaper.beans.PlayData
import player.core.cache.ExoExecutorLogTags

/**
 * Plays a video file through ExoPlayer into the Surface made on SurfaceScene's texture. Every
 * player call runs on the main thread, where ExoPlayer was created.
 */
class ExoPlayerExecutor(
    override val context: Context,
    private var mute: Boolean,
    private var loop: Boolean = false,
    private var autoPlay: Boolean = true
) : VideoPlayer {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var listener: EmptyPlayerListener? = null
    private var renderer: GlRenderer? = null
    private var currentData: PlayData? = null
    private var nextData: PlayData? = null
    private var pendingData: PlayData? = null
    /**
     * Holds the last size the player reported; it is 0 by 0 until the first video size change.
     */
    private var videoSize = Size(0, 0)

    /**
     * The lazy block runs on first access, after construction, so playerListener declared below is
     * already set.
     */
    private val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(context).build().apply {
            addListener(playerListener)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            listener?.onStart()
        }

        override fun onVideoSizeChanged(size: VideoSize) {
            videoSize = Size(size.width, size.height)
            renderer?.bypassEditor?.apply {
                putInts(SurfaceScene.PASS_VIDEO_SIZE, intArrayOf(size.width, size.height))
                commit()
            }
            listener?.onVideoSizeChanged(size.width, size.height)
        }

        override fun onPlaybackStateChanged(state: Int) {
            // READY maps to onPrepared and ENDED to onComplete; other states are not passed on.
            if (state == Player.STATE_READY) listener?.onPrepared()
            if (state == Player.STATE_ENDED) listener?.onComplete()
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.error(ExoExecutorLogTags.TAG, "onPlayerError: $error")
            listener?.onError(error)
        }
    }

    private fun onMain(block: () -> Unit) {
        // Posted blocks run in order after the current main-thread work, so a call from a
        // background thread returns before the player changes.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    override val playerClass: Class<out BaseProcessor>
        get() = SurfaceScene::class.java

    override val currentEventListener: EmptyPlayerListener?
        get() = listener

    override val duration: Long
        get() = player.duration

    override val size: Size
        get() = videoSize

    override val position: Long
        get() = player.currentPosition

    override val prepared: Boolean
        get() = player.playbackState == Player.STATE_READY

    override val isPlaying: Boolean
        get() = player.isPlaying

    override fun getCurrentData() = currentData

    override fun getNextData() = nextData

    /**
     * Stops playback and empties the playlist, but unlike release the player stays usable.
     */
    override fun reset() = onMain {
        player.stop()
        player.clearMediaItems()
    }

    override fun pause() = onMain { player.playWhenReady = false }

    override fun start() = onMain { player.playWhenReady = true }

    override fun release() = onMain { player.release() }

    override fun setPreviewSurface(surface: Surface) = onMain { player.setVideoSurface(surface) }

    override fun setSurface(surface: Surface?) = onMain { player.setVideoSurface(surface) }

    override fun setEventListener(eventListener: EmptyPlayerListener?) {
        listener = eventListener
    }

    /**
     * This and setPlayerListener both replace the single renderer that receives video sizes.
     */
    override fun addPlayerListener(renderer: GlRenderer) {
        this.renderer = renderer
    }

    override fun setPlayerListener(renderer: GlRenderer) {
        this.renderer = renderer
    }

    override fun setLooping(looping: Boolean) {
        loop = looping
        // The flag is also kept, so the next setPlayData applies the same repeat mode.
        onMain { player.repeatMode = if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF }
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    override fun setRepeatMode(mode: Int) = onMain { player.repeatMode = mode }

    override fun setMuted(muted: Boolean) {
        mute = muted
        onMain { player.volume = if (muted) 0f else 1f }
    }

    override fun setNextPlayData(playData: PlayData?) {
        nextData = playData
    }

    /**
     * Loads the data's video file; playback starts at once when autoPlay is set, else on start.
     */
    override fun setPlayData(playData: PlayData?) {
        currentData = playData
        // currentData changes even when it is null or has no local path, but the player is then
        // left as it was.
        val path = playData?.localAbsPathData ?: return
        onMain {
            player.repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            // A null isHasAudio counts as having audio; only an explicit false silences the
            // player.
            player.volume = if (mute || playData.isHasAudio == false) 0f else 1f
            player.setMediaItem(MediaItem.fromUri(path))
            player.prepare()
            // With autoPlay off, the item is prepared but waits for start().
            player.playWhenReady = autoPlay
        }
    }

    override fun setPendingData(playData: PlayData?) {
        pendingData = playData
    }

    override fun setPreloadData(playData: PlayData?) {
        // This writes the same field as setNextPlayData, so getNextData returns whichever was set
        // last.
        nextData = playData
    }

    override fun setStateConfig(config: StateConfig) {
        config.volumeConfig?.let { volume ->
            onMain { player.volume = if (mute) 0f else maxOf(volume.leftVolume, volume.rightVolume).coerceIn(0f, 1f) }
        }
    }

    override fun getExtraRendererClasses(): Array<Class<out FilterProcessor>> {
        return arrayOf(Codec2RgbFilter::class.java, MatrixDisplayFilter::class.java)
    }
}
