/*
 * Build constants for the benchmark module: a release build type with debugging off.
 */
package device.benchmark;

public final class BenchmarkBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.benchmark";
    public static final String BUILD_TYPE = "release";
}
