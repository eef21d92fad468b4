package app.core.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Time texts of the track point debug pages, from a time in milliseconds.
 */
object TimeUtils {

    /**
     * Short form for list rows, e.g. "12-31 23:59:59".
     */
    fun formatTime(timeMillis: Long): String {
        // A new formatter per call, because SimpleDateFormat must not be shared across threads.
        // Uses the device's time zone and locale.
        return SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))
    }

    /**
     * Full form for the detail page, e.g. "2024-12-31 23:59:59.123".
     */
    fun formatDetailTime(timeMillis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date(timeMillis))
    }
}
