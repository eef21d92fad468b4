/*
 * Defines the string tags passed to Android logging calls as constants; WolfLogger writes its
 * default-tag lines with the literal "wolf-log", which equals DEFAULT_TAG by value.
 */
package app.core.api;

import org.jetbrains.annotations.NotNull;

/**
 * Global log tag constants.
 */
public final class LogTags {
    @NotNull
    public static final String DEFAULT_TAG = "wolf-log";

    @NotNull
    public static final String STORAGE_TAG = "wolf-storage-log";

    @NotNull
    public static final String MONITOR_TAG = "wolf-monitor";

    @NotNull
    public static final String UI_TAG = "wolf-ui-log";

    @NotNull
    public static final String MONITOR_UI_TAG = "wolf-monitor-ui-log";
}
