/*
 * Holds the build's constants: the logging and debug switches, application id, build type, version
 * name and code, build time and flavor.
 */
package app.buildinfo;

public final class BuildInfo {

    public static final boolean logEnabled = false;

    public static final boolean debug = false;

    public static final String applicationId = "com.example.desktopportal";


    public static final String buildType = "release";

    public static final String versionName = "2.2.1.73";

    public static final int versionCode = 2020173;

    public static final String buildTime = "04/30 18:48";

    public static final String flavor = "publish";
}
