package app.build;

/**
 * apk相关的常量定义类
 * <p>
 * 包名，版本号，版本名称，debug模式，flavor等
 */
public final class BuildConstants {
    /**
     * Is this the debug build type?
     */
    public static final boolean IS_DEBUG = false;
    /**
     * 包名
     */
    public static final String APPLICATION_ID = "com.example.dp.video.mana";
    /**
     * Use this for fields and methods that must not be affected by changes to the packaging.
     */
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.example.dp.video.mana";
    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";
    /**
     * 这个值为空，说明这个项目没有productFlavors
     */
    public static final String FLAVOR = "";
    /**
     * 版本号
     */
    public static final int VERSION_CODE = 2020173;
    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "2.2.1.73";
}
