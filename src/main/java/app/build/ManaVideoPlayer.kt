/*
 * Drives two ManaSoftSolutionPlayer instances, a main video and an optional effect video, and
 * pulls decoded frames from both in lockstep on a dedicated HandlerThread. An RxJava interval
 * posts this Runnable to that thread about every 16 ms. Each run borrows one preallocated
 * FrameInfo from each queue, fills them through extractFrame, hands filled frames to extraCallback
 * and returns them to their queues. The queues are rebuilt whenever the main player reports a new
 * frame size. Callers load files with setMediaSource, then use start, setPlayWhenReady and stop,
 * and finally release, which ends the thread and the timer.
 */
package app.build

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import app.log.Logger
import app.metrics.FpsCounter
import com.landaren.dp.video.mana.FrameInfo
import com.landaren.dp.video.mana.ManaFrameExtraCallback
import com.landaren.dp.video.mana.ManaSoftSolutionPlayer
import io.reactivex.Observable
import java.io.File
import java.util.Arrays
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.TimeUnit

typealias OnPlayStatusListener = ManaSoftSolutionPlayer.OnPlayStatusListener

class ManaVideoPlayer: Runnable {
    companion object {
        /**
         * Integer division gives 16 ms, so the timer fires about 62 times a second rather than
         * exactly 60.
         */
        const val FRAME_DELAY_MS = 1000L / 60
        const val DEBUG_ENABLED = true
        const val TAG = "ManaPlayer"
    }

    var statusListener: OnPlayStatusListener? = null
    var extraCallback: ManaFrameExtraCallback? = null
    /**
     * Scales mainPlayer.videoTime by 1000, so a videoTime of 5 yields 5000; only the main player's
     * length counts, even when an effect file is loaded.
     */
    val duration get() = (mainPlayer.videoTime * 1000L)
    val hasEffect get() = hasEffectFile

    private var hasEffectFile = false
    /**
     * Scratch buffer for dumpFrame; each dump copies exactly its 1024 bytes.
     */
    private val pixelBuffer = ByteArray(1024)
    private val fpsCounter = FpsCounter()
    /**
     * Started at construction so decodeHandler can take its looper on the next line; run refuses
     * to work on any other thread.
     */
    private val decodeThread = HandlerThread(TAG).apply { start() }
    private val decodeHandler = Handler(decodeThread.looper)
    private val mainPlayer = ManaSoftSolutionPlayer()
    private val effectPlayer = ManaSoftSolutionPlayer()
    private val mainQueue: Queue<FrameInfo> = LinkedList()
    private val effectQueue: Queue<FrameInfo> = LinkedList()
    /**
     * Begins ticking as soon as the object is built, with no initial delay. Ticks arrive on an
     * RxJava scheduler thread, so each one only posts this Runnable to decodeHandler instead of
     * decoding there.
     */
    private var frameTimer = Observable
        .interval(0, FRAME_DELAY_MS, TimeUnit.MILLISECONDS)
        .subscribe { decodeHandler.post(this@ManaVideoPlayer) }
    private var videoSize = Size(0, 0)

    /**
     * dump @param frameInfo planeA to log
     */
    fun dumpFrame(frameInfo: FrameInfo) {
        if (DEBUG_ENABLED) {
            // Copies the 1024 bytes starting at offset 500 of planeA, then rewinds the position to
            // 0 so later readers of the frame start from its beginning.
            frameInfo.planeA.position(500)
            frameInfo.planeA.get(pixelBuffer)
            frameInfo.planeA.position(0)
            Logger.debug("dumpFrame() called with: frameInfo = ${frameInfo.frameId}\n dump: ${Arrays.toString(pixelBuffer)}")
        }
    }

    /**
     * Work posted here runs on the decode thread, one item at a time, between the frame ticks
     * handled by run.
     */
    fun postToDecodeThread(r: Runnable) {
        decodeHandler.post(r)
    }

    fun setLoop(loop: Boolean) {
        Logger.debug("setLoop() called with: loop = $loop")
        mainPlayer.setLoop2(loop)
        effectPlayer.setLoop2(loop)
    }

    /**
     * 解码视频头，释放之前持有的素材解码数据
     */
    fun setMediaSource(mainFile: File, effectFile: File? = null): Boolean {
        // Both players are stopped, and the global lock cleared, before any new header is decoded,
        // matching the order used by stop and start.
        Logger.debug("setMediaSource() called with: mainFile = $mainFile, effectFile = $effectFile")
        ManaSoftSolutionPlayer.setLock(false)
        mainPlayer.stop2(true)
        effectPlayer.stop2(true)
        if (!mainFile.exists()) {
            Log.w(TAG, "setMediaSource() called with: main file not exist! mainFile = $mainFile ")
            return false
        }
        // decodeFileHeader2 returns 0 on success; any other value is treated as an error.
        var hasError = mainPlayer.decodeFileHeader2(mainFile.absolutePath)
        if (hasError != 0) {
            Log.w(TAG, "setMediaSource() decodeFileHeader main error but exist!called with: mainFile = $mainFile, effectFile = $effectFile")
            return false
        }
        // When no usable effect file is given, hasError keeps the main result, which is 0 at this
        // point, so the check below passes.
        if (effectFile != null && effectFile.exists()) {
            hasError = effectPlayer.decodeFileHeader2(effectFile.absolutePath)
        }
        if (hasError != 0) {
            Log.w(TAG, "setMediaSource() decodeFileHeader effect error but exist!called with: mainFile = $mainFile, effectFile = $effectFile")
            // A failed effect header stops the main player again and fails the whole call.
            mainPlayer.stop2(true)
            return false
        }
        // hasEffectFile changes only on success; every failure path above keeps the previous
        // value.
        hasEffectFile = effectFile != null && effectFile.exists()
        return true
    }

    /**
     * 播放状态变化
     */
    private val statusListenerLazy: OnPlayStatusListener by lazy {
        // Registered only on mainPlayer in init, so size changes and play events come from the
        // main video alone.
        object: OnPlayStatusListener {
            override fun onPlaySize(width: Int, height: Int) {
                videoSize = Size(width, height)
                // Frames sized for the old video are cleared and dropped, then three new ones per
                // queue (0..2 inclusive) are allocated at the new size; for example, 1080 by 1920
                // gives six FrameInfo objects of that size. The client listener hears the size
                // only after the queues are ready.
                mainQueue.forEach { it.clear() }
                mainQueue.clear()
                effectQueue.forEach { it.clear() }
                effectQueue.clear()
                val preAllocateMainFrames = mutableListOf<FrameInfo>()
                val preAllocateEffectFrames = mutableListOf<FrameInfo>()
                for (i in 0..2) {
                    preAllocateMainFrames.add(FrameInfo(width, height))
                    preAllocateEffectFrames.add(FrameInfo(width, height))
                }
                mainQueue.addAll(preAllocateMainFrames)
                effectQueue.addAll(preAllocateEffectFrames)
                statusListener?.onPlaySize(width, height)
            }
            override fun playBegin() { statusListener?.playBegin() }

            override fun playEnd() { statusListener?.playEnd() }

            override fun playError() { statusListener?.playError() }
        }
    }

    fun getPosition(): Long {
        return 0
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        Logger.debug("setPlayWhenReady() called with: playWhenReady = $playWhenReady")
        // Resuming recreates the interval only if the earlier one was disposed; pausing disposes
        // it, so no decode ticks are posted while paused.
        mainPlayer.setPaused(!playWhenReady)
        effectPlayer.setPaused(!playWhenReady)
        if (playWhenReady) {
            if (frameTimer.isDisposed) {
                frameTimer = Observable
                    .interval(0, FRAME_DELAY_MS, TimeUnit.MILLISECONDS)
                    .subscribe { decodeHandler.post(this@ManaVideoPlayer) }
            }
        } else {
            frameTimer.dispose()
        }
        // The global lock is set while paused and cleared while playing; stop, start, release and
        // setMediaSource all clear it.
        ManaSoftSolutionPlayer.setLock(!playWhenReady)
    }

    fun stop(keepLastFrame: Boolean = true) {
        Logger.debug("stop() called")
        ManaSoftSolutionPlayer.setLock(false)
        mainPlayer.stop2(keepLastFrame)
        effectPlayer.stop2(keepLastFrame)
    }

    fun release() {
        Logger.info("release: ")
        ManaSoftSolutionPlayer.setLock(false)
        // quitSafely lets messages that are already due finish; then the timer is disposed so no
        // new ticks are posted, and the players and frame buffers are released after that.
        decodeThread.quitSafely()
        frameTimer.dispose()
        mainPlayer.release()
        effectPlayer.release()
        mainQueue.forEach { it.clear() }
        mainQueue.clear()
        effectQueue.forEach { it.clear() }
        effectQueue.clear()
    }

    fun start() {
        Logger.debug("start() called")
        ManaSoftSolutionPlayer.setLock(false)
        mainPlayer.start2()
        effectPlayer.start2()
    }

    init {
        // Runs after all property initializers, so both players exist when the lazy listener is
        // first created here.
        mainPlayer.setVideoPlayEndListener2(statusListenerLazy)
    }

    override fun run() {
        // Guards against calls from other threads, because run reads and refills the queues
        // without any locking.
        if (Thread.currentThread() !== decodeThread) {
            Logger.info("decodeThread: cannot invoke on ${Thread.currentThread()}!!!")
            return
        }
        // computeFps is called once per tick, and only a positive result is logged.
        val fps = fpsCounter.computeFps()
        if (fps > 0) {
            Log.i(TAG, "decodeThread: extra fps = $fps")
        }
        // A tick does work only when both queues yield a frame. The borrowed frames go back to the
        // tail after extraction, so the three frames in each queue rotate in order.
        val mainFrame = mainQueue.poll()
        val effectFrame = effectQueue.poll()
        if (mainFrame != null && effectFrame != null) {
            // extractFrame reports whether a frame was filled; only filled frames reach
            // extraCallback, and they are handed over before being offered back to their queues.
            val isExtraMain = mainPlayer.extractFrame(mainFrame)
            val isExtraEffect = effectPlayer.extractFrame(effectFrame)
            //todo 事件先通知后队列添加和通知的前后需要确定
            if (isExtraMain) extraCallback?.onMainExtra(mainFrame)
            if (isExtraEffect) extraCallback?.onEffectExtra(effectFrame)
            mainQueue.offer(mainFrame)
            effectQueue.offer(effectFrame)
        }

    }
}
