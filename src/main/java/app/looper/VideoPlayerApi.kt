/*
 * Declares the control methods for a looping video player: view attachment, background, alpha,
 * volume, video source, and create, destroy, resume and pause.
 */
package app.looper

import android.content.Context
import android.view.View
import androidx.annotation.FloatRange
import com.google.android.exoplayer2.Player
import com.landaren.desktopportal.bean.WallpaperLooperBean
import com.landaren.videowallpaper.PlayBackgroundColor

interface VideoPlayerApi {

    /**
     * Alpha and volume are annotated to the 0 to 1 range.
     */
    interface PlayerControl {
        /**
         *  player的依附view
         */
        fun setPlayerView(view: View)

        /**
         *  视频播放背景色
         */
        fun setBackgroundColor(color: PlayBackgroundColor)

        /**
         *  视频播放透明度
         */
        fun setAlpha(@FloatRange(from = 0.0, to = 1.0) alpha: Float)

        /**
         *  视频播放音量
         */
        fun setVolume(@FloatRange(from = 0.0, to = 1.0) float: Float)

        /**
         *  视频数据
         */
        fun setVideo(video: WallpaperLooperBean, startListener: Player.Listener? = null)

        fun onCreate2(context: Context)

        /**
         * resetPlayer is nullable and defaults to null when omitted.
         */
        fun onDestroy2(resetPlayer: Boolean? = null)

        fun resume()
        fun pause()

    }

}
