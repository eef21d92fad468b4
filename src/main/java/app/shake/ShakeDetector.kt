package app.shake

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import kotlin.math.sqrt

/**
 * Listens to the accelerometer and reports a shake when the force passes a threshold, at most once
 * per interval, until stop.
 */
class ShakeDetector : SensorEventListener {

    private var sensorManager: SensorManager? = null

    /**
     * Cleared by stop, so an event delivered after stop reports nothing.
     */
    private var callback: ((String) -> Unit)? = null

    /**
     * Starting at 0 lets the first shake pass, since elapsedRealtime counts from boot.
     */
    private var lastShakeAt = 0L

    /**
     * Does nothing without a context or an accelerometer.
     */
    fun startDetection(context: Context?, callback: (String) -> Unit) {
        val manager = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        this.callback = callback
        sensorManager = manager
        // SENSOR_DELAY_GAME delivers events often enough to catch a short jolt.
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        callback = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // Force in units of gravity: about 1 at rest, so only a strong movement passes.
        val force = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        val now = SystemClock.elapsedRealtime()
        // For example, a total of 25 m/s² is about 2.55 g and passes. A shake within 1000 ms of
        // the last reported one is dropped.
        if (force > SHAKE_THRESHOLD && now - lastShakeAt > SHAKE_INTERVAL_MS) {
            lastShakeAt = now
            callback?.invoke(SHAKE_TYPE)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    companion object {
        /**
         * Measured in g, where gravity alone at rest gives about 1.
         */
        const val SHAKE_THRESHOLD = 2.5f
        const val SHAKE_INTERVAL_MS = 1000L
        const val SHAKE_TYPE = "shake"
    }
}
