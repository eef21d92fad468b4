package push;

public final class PushBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.pushcore";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    /**
     * Deprecated alias that holds the same value as APPLICATION_ID.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.example.pushcore";
    public static final int VERSION_CODE = 2020173;
    public static final String VERSION_NAME = "2.2.1.73";
}
