package app.buildinfo3;

/**
 * Build constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.wolf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2020173;
  public static final String VERSION_NAME = "2.2.1.73";
  /** @deprecated Use {@link #APPLICATION_ID} instead. */
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.example.wolf";
}
