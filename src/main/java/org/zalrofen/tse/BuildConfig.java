package org.zalrofen.tse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.zalrofen.tse";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.3.0";
  public static final int VERSION_CODE = 6;
  public static final String GIT_SHA = "28b155b";
}
