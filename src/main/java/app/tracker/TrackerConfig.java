/*
 * Fixed constants for the tracker's debug flag, package name and build type.
 */
package app.tracker;

public final class TrackerConfig {
    public static final boolean debug = false;

    public static final String packageName = "com.landaren.sora.tracker";

    public static final String buildType = "release";
}
