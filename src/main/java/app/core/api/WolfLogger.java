/*
 * Wraps android.util.Log behind one process-wide static switch. Every debug and error method
 * checks the public static enabled flag first and drops the line when it is false, while
 * stackTraceOf formats a Throwable whatever the flag says. Plain debug and error log under
 * "wolf-log"; the tagged variants take the tag from the caller. The flag starts true in the static
 * initializer and can be flipped through INSTANCE.setEnabled or by writing the field directly.
 */
package app.core.api;

import android.util.Log;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class WolfLogger {
    /**
     * Public and static, so one write here silences or enables logging for every caller in the
     * process.
     */
    public static boolean enabled;
    public static final WolfLogger INSTANCE;

    @JvmStatic
    public static final void debug(@NotNull String logStr) {
        Intrinsics.checkNotNullParameter(logStr, "logStr");
        if (enabled) {
            Log.d("wolf-log", logStr);
        }

    }

    @JvmStatic
    public static final void debugTaggedWithSuffix(@NotNull String tag, @NotNull String suffix,
            @NotNull String logStr) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(logStr, "logStr");
        if (enabled) {
            // The tag is built by plain concatenation: tag "wolf-monitor" with suffix "-ui" logs
            // under "wolf-monitor-ui".
            Log.d(tag + suffix, logStr);
        }

    }

    @JvmStatic
    public static final void debugTagged(@NotNull String tag, @NotNull String logStr) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logStr, "logStr");
        if (enabled) {
            Log.d(tag, logStr);
        }

    }

    @JvmStatic
    public static final void error(@NotNull String logStr) {
        Intrinsics.checkNotNullParameter(logStr, "logStr");
        if (enabled) {
            Log.e("wolf-log", logStr);
        }

    }

    @NotNull
    public final String stackTraceOf(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Not gated by enabled; callers get the formatted trace even while logging is off.
        String stackTraceString = Log.getStackTraceString(e);
        Intrinsics.checkNotNullExpressionValue(stackTraceString, "Log.getStackTraceString(e)");
        return stackTraceString;
    }

    @JvmStatic
    public static final void errorTagged(@NotNull String tag, @NotNull String logStr) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(logStr, "logStr");
        if (enabled) {
            Log.e(tag, logStr);
        }

    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    static {
        // 默认开启日志输出
        WolfLogger instance = new WolfLogger();
        INSTANCE = instance;
        enabled = true;
    }
}
