package app.util2

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.PowerManager
import android.view.Display

/**
 * Whether the screen is on, asked two ways: the power manager's interactive state, and the state
 * of the displays.
 */
object ScreenUtils {

    /**
     * Interactive is the power manager's view: the device is ready for user input.
     */
    fun isScreenOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isInteractive
    }

    /**
     * True when any display is not off.
     */
    fun isScreenOn2(context: Context): Boolean {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // A dozing display counts as on. With no displays at all, any() gives false.
        return displayManager.displays.any { it.state != Display.STATE_OFF }
    }
}
