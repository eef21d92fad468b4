/*
 * Routes debug and error messages to Android's Log under the fixed tag or a caller-given tag, but
 * only while the shared enabled flag is true. The flag starts false, so nothing is logged until
 * setEnabled(true) is called.
 */
package app.tracker.thread;

import android.util.Log;

import androidx.annotation.NonNull;

public final class Logger {
    @NonNull
    public static final Logger INSTANCE = new Logger();

    @NonNull
    public static final String TAG = "sora_tracker";

    @NonNull
    public final String getTag() {
        return TAG;
    }

    /**
     * The flag is static and unsynchronized, so it applies to all callers at once.
     */
    public static boolean enabled;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void debug(@NonNull String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(@NonNull String tag, @NonNull String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(@NonNull String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void error(@NonNull String tag, @NonNull String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
