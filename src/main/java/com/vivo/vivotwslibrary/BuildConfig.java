package com.vivo.vivotwslibrary;

/**
 * Automatically generated file. DO NOT EDIT.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.vivo.vivotwslibrary";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";

  public static final String BUILD_DIMENSION = "demestic";

  public static final String REQUEST_PREFIX = "https://firmware-update.example";

}
