/*
 * Plays a still image through the VideoPlayer contract. setPlayData decodes the file into a bitmap
 * and pushes it to the attached GlRenderer's bypass editor under ImageScene's bitmap key, and
 * start pushes it again. Reset and release push a null bitmap to clear the image, and release then
 * drops the renderer. Prepared means a bitmap is held.
 */
package app.wallpaper.staticimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import app.gl.GlRenderer
import app.gl.base.BaseProcessor
import app.gl.base.FilterProcessor
import app.gl.filter.MatrixDisplayFilter
import app.render.EmptyPlayerListener
import app.render.PlayerException
import app.render.VideoPlayer
import app.render.image.ImageScene
import com.landaren.videowallpaper.StateConfig
import com.landaren.videowallpaper.beans.PlayData

/**
 * Shows a still image wallpaper: the image file is decoded and handed to ImageScene through the
 * renderer's bypass data. There is no playback, so timing calls do nothing and mute is unused.
 */
class StaticImageExecutor(override val context: Context, private val mute: Boolean) : VideoPlayer {

    private var listener: EmptyPlayerListener? = null
    private var renderer: GlRenderer? = null
    private var currentData: PlayData? = null
    private var nextData: PlayData? = null
    private var bitmap: Bitmap? = null

    override val playerClass: Class<out BaseProcessor>
        get() = ImageScene::class.java

    override val currentEventListener: EmptyPlayerListener?
        get() = listener

    override val duration: Long
        get() = 0

    /**
     * Reports 0 by 0 until an image is decoded, and again after reset.
     */
    override val size: Size
        get() = bitmap?.let { Size(it.width, it.height) } ?: Size(0, 0)

    override val position: Long
        get() = 0

    override val prepared: Boolean
        get() = bitmap != null

    override val isPlaying: Boolean
        get() = false

    override fun getCurrentData() = currentData

    override fun getNextData() = nextData

    override fun reset() {
        bitmap = null
        // Pushing null clears the bitmap the renderer last received.
        pushBitmap()
    }

    override fun pause() {
    }

    override fun start() {
        pushBitmap()
    }

    override fun release() {
        reset()
        // The renderer is dropped only after reset, so the null bitmap still reaches it.
        renderer = null
    }

    override fun setEventListener(eventListener: EmptyPlayerListener?) {
        listener = eventListener
    }

    /**
     * Both attach calls work the same way: the latest renderer replaces any earlier one.
     */
    override fun addPlayerListener(renderer: GlRenderer) {
        this.renderer = renderer
    }

    override fun setPlayerListener(renderer: GlRenderer) {
        this.renderer = renderer
    }

    override fun setLooping(looping: Boolean) {
    }

    override fun setAutoPlay(autoPlay: Boolean) {
    }

    override fun setNextPlayData(playData: PlayData?) {
        nextData = playData
    }

    /**
     * Decodes the data's image file; a missing or unreadable file is reported through onError.
     */
    override fun setPlayData(playData: PlayData?) {
        currentData = playData
        // With no data or no path, currentData is still replaced, but the previous bitmap stays
        // and nothing is reported.
        val path = playData?.localAbsPathData ?: return
        bitmap = BitmapFactory.decodeFile(path)
        val image = bitmap
        if (image == null) {
            // A failed decode leaves the bitmap null, so prepared turns false and no size or start
            // is reported.
            listener?.onError(PlayerException("decode image $path failed"))
            return
        }
        // The listener sees the size first, then the bitmap reaches the renderer, then onStart.
        listener?.onVideoSizeChanged(image.width, image.height)
        pushBitmap()
        listener?.onStart()
    }

    override fun setPendingData(playData: PlayData?) {
        // Only records the data; nothing is decoded until setPlayData.
        currentData = playData
    }

    override fun setPreloadData(playData: PlayData?) {
        nextData = playData
    }

    override fun setStateConfig(config: StateConfig) {
    }

    private fun pushBitmap() {
        // Without a renderer or a bypass editor nothing is pushed, and the bitmap is only held.
        renderer?.bypassEditor?.apply {
            putBitmap(ImageScene.PASS_BITMAP, bitmap)
            commit()
        }
    }

    override fun getExtraRendererClasses(): Array<Class<out FilterProcessor>> {
        // Names MatrixDisplayFilter as the only extra filter class for this player.
        return arrayOf(MatrixDisplayFilter::class.java)
    }
}
