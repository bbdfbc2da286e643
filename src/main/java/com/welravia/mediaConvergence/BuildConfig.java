package com.welravia.mediaConvergence;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welravia.mediaConvergence.jiangle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jiangle";
  public static final int VERSION_CODE = 20241014;
  public static final String VERSION_NAME = "@string/versionName";
}
