package com.ellalor.animecix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ellalor.animecix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1336;
  public static final String VERSION_NAME = "1.336";
}
