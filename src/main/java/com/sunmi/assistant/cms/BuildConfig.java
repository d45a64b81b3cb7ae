package com.sunmi.assistant.cms;

/**
 * Auto-generated file. Do not modify!
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.sunmi.assistant.cms";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myapp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
