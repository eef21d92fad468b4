/*
 * Build-time constants for the A/B test library: release build, debug off.
 */
package abtest.api;

public final class AbTestBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.example.experiments";
    public static final String BUILD_TYPE = "release";
}
