package com.calrorio.freevideo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calrorio.freevideo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1050100;
  public static final String VERSION_NAME = "1.5.1";
}
