package app.render

import android.content.Context
import android.util.Size
import android.view.Surface
import app.gl.GlRenderer
import app.gl.base.BaseProcessor
import app.gl.base.FilterProcessor
import com.landaren.videowallpaper.StateConfig
import com.landaren.videowallpaper.beans.PlayData

/**
 * One wallpaper player (video, Mana/USM or static image). It decodes into the surface or the
 * renderer's bypass data, and names the scene and filters the renderer needs to draw it.
 */
interface VideoPlayer {
    val context: Context

    /** The scene that draws this player's frames. */
    val playerClass: Class<out BaseProcessor>

    val currentEventListener: EmptyPlayerListener?

    val duration: Long

    val size: Size

    val position: Long

    val prepared: Boolean

    val isPlaying: Boolean

    fun getCurrentData(): PlayData?

    fun getNextData(): PlayData?

    fun reset()

    fun pause()

    fun start()

    fun release()

    /** Players that decode to a Surface use it; the others ignore it. */
    fun setPreviewSurface(surface: Surface) {}

    /**
     * The default does nothing, so players that do not draw to a surface need not override it.
     */
    fun setSurface(surface: Surface?) {}

    fun setEventListener(eventListener: EmptyPlayerListener?)

    fun addPlayerListener(renderer: GlRenderer)

    fun setPlayerListener(renderer: GlRenderer)

    fun setLooping(looping: Boolean)

    fun setAutoPlay(autoPlay: Boolean)

    /**
     * Players without repeat modes can keep this no-op default.
     */
    fun setRepeatMode(mode: Int) {}

    /**
     * Players without sound can keep this no-op default.
     */
    fun setMuted(muted: Boolean) {}

    fun setNextPlayData(playData: PlayData?)

    fun setPlayData(playData: PlayData?)

    fun setPendingData(playData: PlayData?)

    fun setPreloadData(playData: PlayData?)

    fun setStateConfig(config: StateConfig)

    /** The filters the scene of [playerClass] looks up. */
    fun getExtraRendererClasses(): Array<Class<out FilterProcessor>>
}
