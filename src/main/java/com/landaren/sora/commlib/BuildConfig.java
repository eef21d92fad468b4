package com.landaren.sora.commlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landaren.sora.commlib";
  public static final String BUILD_TYPE = "release";
}
