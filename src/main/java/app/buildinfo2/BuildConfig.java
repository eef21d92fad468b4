package app.buildinfo2;

/**
 * Automatically generated file. DO NOT MODIFY
 * 自动生成，用来获取App的一些基础信息，比如版本等
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.sample.sharedkit";
  @Deprecated
  public static final String PACKAGE_NAME = "org.sample.sharedkit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020173;
  public static final String VERSION_NAME = "2.2.1.73";
}
