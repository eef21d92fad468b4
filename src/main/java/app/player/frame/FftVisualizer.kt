/*
 * Singleton that wraps an Android Visualizer on audio session 0, finds the strongest FFT bin in
 * each capture, and on every 21st capture tells a VideoFrameListener whether any of the previous
 * 20 peaks was above bin zero. start does nothing while a visualizer exists; release frees it and
 * clears the field so start can build a new one. The counters live on the object, so they are
 * shared by every listener created.
 */
package app.player.frame

import android.media.audiofx.Visualizer
import app.log.Logger
import kotlin.math.hypot

object FftVisualizer {
    private val TAG: String = FftVisualizer::class.java.simpleName

    private var visualizer: Visualizer? = null
    private var peakSum: Long = 0
    private var frameThreshold = 20
    private var peakDetected = false
    private var frameCount = 0

    fun release() {
        visualizer?.run {
            try {
                enabled = false
                release()
                visualizer = null
            } catch (ex: Exception) {
                Logger.error(ex.toString())
            }
        }
    }

    fun start(visualizerCallback: VideoFrameListener) {
        if (visualizer != null) return

        try {
            Visualizer(0).apply {
                visualizer = this
                // Requests FFT data only (waveform false, fft true) at the highest rate the device
                // allows.
                setDataCaptureListener(
                    FftCaptureListener(visualizerCallback),
                    Visualizer.getMaxCaptureRate(),
                    false,
                    true
                )
                // The capture size is set before enabling, since Visualizer rejects size changes
                // while enabled.
                captureSize = CAPTURE_SIZE
                enabled = true
            }
        } catch (ex: Exception) {
            Logger.error(ex.toString())
        }
    }

    class FftCaptureListener(val visualizerCallback: VideoFrameListener) :
        Visualizer.OnDataCaptureListener {

        /**
         * Get Peak Frequency
         */
        override fun onFftDataCapture(visualizer: Visualizer, fft: ByteArray, samplingRate: Int) {
            val n = fft.size
            val magnitudes = FloatArray(n / 2)
            var max = 0
            for (k in 0 until n / 2) {
                // Each bin's magnitude comes from the byte pair at 2k and 2k+1 treated as its two
                // components.
                magnitudes[k] = hypot(fft[2 * k].toDouble(), fft[2 * k + 1].toDouble()).toFloat()
                if (magnitudes[max] < magnitudes[k]) {
                    max = k
                }
            }
            // Bin index scaled by the rate over the byte count, e.g. bin 10 with rate 44100 and
            // 256 bytes gives 441000 / 256 = 1722 after integer division.
            val peakFrequency = (max.toLong() * samplingRate) / fft.size
            if (frameCount < frameThreshold) {
                peakSum += peakFrequency
                frameCount++
            } else {
                // A positive sum means at least one of the 20 captures peaked above bin zero; if
                // all peaked at bin zero, the result is false.
                if (peakSum > 0) {
                    peakDetected = true
                } else {
                    peakDetected = false
                }
                peakSum = 0
                frameCount = 0

                // The listener receives only this capture's raw bytes, not the 20 that were
                // summed.
                visualizerCallback.onFrame(fft, peakDetected)
            }
        }

        override fun onWaveFormDataCapture(visualizer: Visualizer, waveform: ByteArray, samplingRate: Int) {

        }

    }

    /**
     * 256 bytes give the loop 128 magnitude bins.
     */
    const val CAPTURE_SIZE = 256

}
