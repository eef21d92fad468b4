/*
 * Stores boolean on/off flags in a private SharedPreferences file named wolf_sp, reached through
 * the single INSTANCE. Every setter goes through putBoolean, which opens a new editor via
 * getEditor and commits it. Every getter reads through getPreferences and returns false for a key
 * that was never written. Per-monitor flags use the monitor name itself as the key, while the
 * auto-open flag uses auto_open.
 */
package app.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Persists monitor toggle state using SharedPreferences.
 */
public final class MonitorSwitchStore {
    public static final MonitorSwitchStore INSTANCE = new MonitorSwitchStore();

    public static final String PREFS_NAME = "wolf_sp";
    /**
     * Monitor names share one key space with this key, so a monitor called auto_open would read
     * and write the same flag as setAutoOpen and isAutoOpen.
     */
    public static final String AUTO_OPEN_KEY = "auto_open";

    private SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, 0);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
        return preferences;
    }

    public final void setMonitorEnabled(@NotNull Context context, @NotNull String monitorName,
            boolean value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(monitorName, "monitorName");
        this.putBoolean(context, monitorName, value);
    }

    public final void setAutoOpen(@NotNull Context context, boolean value) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.putBoolean(context, AUTO_OPEN_KEY, value);
    }

    private void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = this.getEditor(context);
        // commit() writes synchronously before returning, so a read that follows at once sees the
        // new value.
        editor.putBoolean(key, value).commit();
    }

    private SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        Intrinsics.checkNotNullExpressionValue(editor, "context.getSharedPrefere…text.MODE_PRIVATE).edit()");
        return editor;
    }

    public final boolean isAutoOpen(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return this.getPreferences(context).getBoolean(AUTO_OPEN_KEY, false);
    }

    public final boolean isMonitorEnabled(@NotNull Context context, @NotNull String monitorName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(monitorName, "monitorName");
        // A monitor that was never set counts as disabled.
        return this.getPreferences(context).getBoolean(monitorName, false);
    }
}
