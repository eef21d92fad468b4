package app.core.api;

import android.util.Log;

import i.b3.JvmStatic;
import i.b3.w.Intrinsics;

import m.c.a.NotNull;

public final class WolfLogger {
    /**
     * Every logging method checks this flag first; when it is false all output is dropped.
     */
    public static boolean enabled;
    public static final WolfLogger INSTANCE;

    @JvmStatic
    public static final void debug(@NotNull String logStr) {
        Intrinsics.e(logStr, "logStr");
        if (enabled) {
            Log.d("wolf-log", logStr);
        }

    }

    @JvmStatic
    public static final void debugTaggedWithSuffix(@NotNull String tag, @NotNull String suffix,
            @NotNull String logStr) {
        Intrinsics.e(tag, "tag");
        Intrinsics.e(suffix, "suffix");
        Intrinsics.e(logStr, "logStr");
        if (enabled) {
            // Tag is built by concatenation, for example "wolf-ui" + "-log" gives "wolf-ui-log".
            Log.d(tag + suffix, logStr);
        }

    }

    @JvmStatic
    public static final void debugTagged(@NotNull String tag, @NotNull String logStr) {
        Intrinsics.e(tag, "tag");
        Intrinsics.e(logStr, "logStr");
        if (enabled) {
            Log.d(tag, logStr);
        }

    }

    @JvmStatic
    public static final void error(@NotNull String logStr) {
        Intrinsics.e(logStr, "logStr");
        if (enabled) {
            Log.e("wolf-log", logStr);
        }

    }

    @NotNull
    public final String stackTraceOf(@NotNull Throwable e) {
        Intrinsics.e(e, "e");
        String stackTraceString = Log.getStackTraceString(e);
        Intrinsics.d(stackTraceString, "Log.getStackTraceString(e)");
        return stackTraceString;
    }

    @JvmStatic
    public static final void errorTagged(@NotNull String tag, @NotNull String logStr) {
        Intrinsics.e(tag, "tag");
        Intrinsics.e(logStr, "logStr");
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
        // Logging is on by default until setEnabled(false) is called.
        enabled = true;
    }
}
