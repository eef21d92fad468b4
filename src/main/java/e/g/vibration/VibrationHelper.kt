/*
 * Plays a fixed vibration pattern on the system vibrator, which is fetched lazily from the
 * application, and cancels it on stop.
 */
package e.g.vibration

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.landaren.sora.commlib.util.AppContextHolder

/**
 * 震动管理器
 */
class VibrationHelper {

    private var vibrator: Vibrator? = null

    fun startVibration() {
        if (vibrator == null){
            vibrator = AppContextHolder.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With amplitudes alternating between 10 and 0, this gives six 200 ms pulses separated
            // by 100 and 500 ms gaps; -1 plays the pattern once.
            val timings = longArrayOf(200, 100, 200, 500, 200, 100, 200,500,200,100,200,500)  // 定义不同的震动持续时间
            val amplitudes = intArrayOf(10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10,0)  // 定义每个持续时间的振幅
            val effect = VibrationEffect.createWaveform(timings, amplitudes, -1)
            vibrator?.vibrate(effect)
        } else {
            // The first value is a delay, so each of the three 500 ms pulses follows a 1000 ms
            // pause.
            vibrator?.vibrate(longArrayOf(1000, 500, 1000, 500, 1000, 500), -1)
        }
    }

    fun stopVibration() {
        vibrator?.cancel()
        // Clearing the reference makes the next start fetch the service again.
        vibrator = null
    }
}
