/*
 * Keeps the player module's log switch as one static boolean shared across the process.
 */
package app.player.log;

/**
 * 播放器模块的日志开关（进程内单例）。
 * - logEnabled: 是否启用日志。
 * - PREF_KEY_LOG_ENABLED: 偏好键名。
 */
public final class LogSwitch {
    @org.jetbrains.annotations.NotNull
    public static final String PREF_KEY_LOG_ENABLED = "sp_key_is_log_enabled";
    /**
     * Starts false, because the static initializer never sets it, so logging stays off until
     * setLogEnabled(true) is called.
     */
    public static boolean logEnabled;

    public static final LogSwitch INSTANCE;

    public final void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public final boolean getLogEnabled() {
        return logEnabled;
    }

    static {
        LogSwitch instance = new LogSwitch();
        INSTANCE = instance;
    }
}
