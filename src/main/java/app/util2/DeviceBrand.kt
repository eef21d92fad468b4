package app.util2

import android.annotation.SuppressLint
import android.os.Build

/**
 * Phone brand and vendor system checks, read from Build and the system properties.
 */
object DeviceBrand {

    object DeviceState {
        @JvmStatic
        fun isHuawei(): Boolean = Build.MANUFACTURER?.contains("HUAWEI", true) == true
    }

    /** Huawei (EMUI). */
    fun isRomB(): Boolean = DeviceState.isHuawei()

    /** Meizu (Flyme), named in the build display id. */
    fun isRomC(): Boolean = getSystemProperty("ro.build.display.id").contains("flyme", true)

    /** Xiaomi (MIUI), which sets its version name property. */
    fun isRomD(): Boolean = getSystemProperty("ro.miui.ui.version.name").isNotEmpty()

    /** Oppo (ColorOS). */
    fun isRomE(): Boolean = Build.MANUFACTURER?.contains("OPPO", true) == true

    /** 360 (QiKU). */
    fun isRomF(): Boolean = Build.MANUFACTURER.let { it != null && (it.contains("QiKU", true) || it.contains("360")) }

    // No brand is known to need these, so every device takes the common path.
    fun needsUnlockOnUserPresent(): Boolean = false

    fun releasesSensorsWhenHidden(): Boolean = false

    fun releasesSensorsWhenOverlapped(): Boolean = false

    /**
     * The hidden SystemProperties.get, through reflection; "" when missing or unreadable.
     */
    @SuppressLint("PrivateApi")
    private fun getSystemProperty(key: String): String {
        // A missing class or method, or any other failure, gives "".
        return try {
            // invoke takes a null target because get is static. A result that is not a String also
            // gives "".
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                .invoke(null, key) as? String ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
