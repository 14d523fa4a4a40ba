package com.iap.linker_portal;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.iap.linker_portal";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.12.1";
  public static final int VERSION_CODE = 19;
  public static final boolean SHADOW = Boolean.parseBoolean("true");
}
