/*
 * Build-time constants for the logging library: release build, debug off.
 */
package app.log2;

public final class LogBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.example.logging";
    public static final String BUILD_TYPE = "release";
}
