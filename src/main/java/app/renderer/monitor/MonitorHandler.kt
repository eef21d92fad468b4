/*
 * Wraps an FpsCounter, exposes its fps value, and logs the result of computeFps whenever that
 * result is positive.
 */
package app.renderer.monitor

import android.util.Log
import app.metrics.FpsCounter
import javax.microedition.khronos.opengles.GL10

class MonitorHandler {

    companion object {
        const val TAG = "MonitorHandler"
    }

    private val fpsCounter = FpsCounter()

    val fps: Float
        get() = fpsCounter.fps

    fun logFps(
        gl: GL10
    ) {
        val fps = fpsCounter.computeFps()
        if (fps > 0) {
            Log.i(TAG, "handle: sora-renderer fps = " + fps)
        }
    }

}
