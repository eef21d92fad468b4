/*
 * Drives a LooperPlayer that renders a looping wallpaper video onto a supplied view, as the
 * player-control implementation. Calls must come in order. onCreate2 stores the context, and
 * setPlayerView builds the player from it. Only after that may setVideo, setAlpha,
 * setBackgroundColor, setVolume, pause, resume or onDestroy2 run, since each touches the lateinit
 * player. Volume and background colour are kept in State, so each later setVideo packs them into
 * the PlayData it hands over. The player's first-frame signal goes to the external Player.Listener
 * and then to firstFrameAction.
 */
package com.landaren.desktopportal.main.looperip

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.annotation.Keep
import app.looper.LooperPlayer
import app.looper.VideoPlayerApi
import app.log.Logger
import app.render.StartListener
import app.util2.Md5ExtensionsKt.getFileMd5
import com.google.android.exoplayer2.Player
import com.landaren.desktopportal.bean.WallpaperLooperBean
import com.landaren.videowallpaper.PlayBackgroundColor
import com.landaren.videowallpaper.beans.PlayData
import java.io.File
import java.lang.ref.WeakReference

class MainLooperPresenter : VideoPlayerApi.PlayerControl {
    private lateinit var context: Context
    private var verifyMd5: Boolean = false
    private var playerViewRef: WeakReference<View>? = null

    private lateinit var looperIpPlayer: LooperPlayer
    private var wallpaper: WallpaperLooperBean? = null
    private var surfaceHolder: SurfaceHolder? = null

    var playerListener: Player.Listener? = null
    private val state = State()

    /**
     * Runs on the first rendered frame, after playerListener. It defaults to a no-op, and
     * onDestroy2 sets it to null so the safe call skips it.
     */
    var firstFrameAction: (() -> Unit)? = EmptyCallback
    private val firstFrameListener = object : StartListener {
        override fun onStart() {
            playerListener?.onRenderedFirstFrame()
            firstFrameAction?.invoke()
        }
    }
    private val errorListener = ErrorListener()

    override fun onCreate2(
        context: Context
    ) {
        Logger.debug("onCreate() called with: context = $context")
        this.context = context
    }

    override fun setPlayerView(playerView: View) {
        this.playerViewRef = WeakReference(playerView)
        // This throws if onCreate2 has not yet set context.
        looperIpPlayer = LooperPlayer(context, playerView)
        looperIpPlayer.apply {
            onCreate(context)
            this.errorListener = this@MainLooperPresenter.errorListener
            renderFirstFrameListener = firstFrameListener
        }

        // Only a SurfaceView gets a transparent surface placed on top of its window, and only then
        // is surfaceHolder kept. For any other view, pause and resume pass a null holder.
        if (playerView is SurfaceView) {
            playerView.apply {
                setZOrderOnTop(true)
                setZOrderMediaOverlay(true)
                holder.setFormat(PixelFormat.TRANSPARENT)
                setBackgroundColor(Color.TRANSPARENT)
            }
            surfaceHolder = playerView.holder
        }
    }

    override fun setVideo(previewVideo: WallpaperLooperBean, listener: Player.Listener?) {
        playerListener = listener
        resolveLocalVideo(previewVideo)
    }

    /**
     * State keeps only whether the volume is positive (0.5 gives true, 0 gives false), but the
     * player gets the exact value.
     */
    override fun setAlpha(volume: Float) {
        state.videoVolume = volume > 0f
        looperIpPlayer.setVolume(volume)
        Logger.debug("setVideoVolume() called with: volume = $volume")
    }

    override fun setBackgroundColor(bgColor: PlayBackgroundColor) {
        state.videoBackColor = bgColor
        looperIpPlayer.setBackgroundColor(bgColor)
        Logger.debug("setVideoBackgroundColor() called with: bgColor = $bgColor")
    }


    /**
     * 暂停播放，将播放器是否可见字段改为false，不销毁播放器
     */
    override fun pause() {
        state.visible = false
        looperIpPlayer.onVisibilityChanged(false, surfaceHolder)
    }

    /**
     * 恢复播放，将播放器是否可见字段改为true，不重新创建播放器
     */
    override fun resume() {
        state.visible = true
        looperIpPlayer.onVisibilityChanged(true, surfaceHolder)
    }

    override fun onDestroy2(execCallback: Boolean?) {
        Logger.debug("onDestroy() called")
        playerListener = null
        firstFrameAction = null
        // Listeners are cleared before the player is destroyed, so a first-frame signal arriving
        // after this point reaches neither. execCallback is passed through unchanged.
        looperIpPlayer.onDestroy(context, execCallback)
        // After this reset, a setVideo without fresh setAlpha or setBackgroundColor calls builds
        // PlayData with videoVolume false and a null background colour.
        state.reset()
    }

    /**
     * The local file is checked only when no preview URL is given. A missing or zero-length file
     * logs an error and returns without touching the player or the stored wallpaper. With
     * verifyMd5 on, an MD5 that differs from sign does the same.
     */
    private fun resolveLocalVideo(video: WallpaperLooperBean) {
        val localPath = video.localPath
        val localFile = File(localPath)
        val playTypeNumber = video.playType
        // Built from State before the checks, so it carries the volume flag and colour set by
        // earlier calls.
        val data = PlayData(
            state.videoVolume,
            video.runMode,
            video.localPath,
            backgroundColor = state.videoBackColor,
            previewingVideo = video.previewingVideoUrl

        )
        if (video.previewingVideoUrl.isNullOrBlank()) {
            if (!localFile.exists() || localFile.length() == 0L) {
                Logger.error("resolveLocalVideo() called with: video size check error! video = $video")
                return
            } else if (verifyMd5) {
                val localFileSign = getFileMd5(localFile)
                if (localFileSign != video.sign) {
                    Logger.error("resolveLocalVideo() called with: md5 check error! video = $video")
                    return
                }
            }
        }


        val lastWallpaper = wallpaper
        wallpaper = video
        looperIpPlayer.videoData(data, playTypeNumber)
        Logger.info("resolveLocalVideo: play local $data, video at${wallpaper}}")
    }

    override fun setVolume(blurHeight: Float) {
        Logger.debug("setBlurHeight:$blurHeight")
        state.blurHeight = blurHeight
        looperIpPlayer.updateHeight(blurHeight)
    }

    /**
     * Holds settings between calls so they reach the next PlayData; reset restores the constructor
     * defaults.
     */
    @Keep
    data class State(
        var videoBackColor: PlayBackgroundColor? = null,
        var videoVolume: Boolean = false,
        var blurHeight: Float = 0F,
        var visible: Boolean = false
    ) {
        fun reset() {
            videoBackColor = null
            videoVolume = false
            blurHeight = 0f
            visible = false
        }
    }
}
