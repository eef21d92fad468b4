/*
 * Singleton debug and error logger whose output is gated by one static flag. setEnabled writes
 * that flag for all callers, and it starts false, so nothing is logged until setEnabled(true) is
 * called.
 */
package app.widget;

import android.util.Log;

import org.jetbrains.annotations.NotNull;

/**
 * I'm a Logger
 */
public final class Logger {
    @NotNull
    public static final String tag = "sora_ui";
    public static boolean enabled;
    @NotNull
    public static final Logger instance = new Logger();

    /**
     * Log Debug
     */
    public final void logDebug(@NotNull String msg) {
        if (enabled) Log.d(tag, msg);
    }

    /**
     * Log Debug
     */
    public final void logDebugTagged(@NotNull String tag, @NotNull String msg) {
        // The tag parameter shadows the static field, so the caller's tag is used instead of
        // sora_ui.
        if (enabled) Log.d(tag, msg);
    }

    /**
     * Log Error
     */
    public final void logError(@NotNull String msg) {
        if (enabled) Log.e(tag, msg);
    }

    /**
     * Log Error
     */
    public final void logErrorTagged(@NotNull String tag, @NotNull String msg) {
        if (enabled) Log.e(tag, msg);
    }

    /**
     * Set Logger is enabled
     */
    public final void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * Default log tag
     */
    @NotNull
    public final String getTag() {
        return tag;
    }
}
