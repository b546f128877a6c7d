package com.vivo.weldezo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.weldezo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "android_29";
  public static final int VERSION_CODE = 502030;
  public static final String VERSION_NAME = "5.0.2.0.3.0";
  public static final String BUILD_DIMENSION = "demestic";
  public static final String gitCommitId = "b342bf8ab";

  public static final int MODEL1 = 1;
  public static final int MODEL2 = 2;
  public static final int MODEL3 = 3;
  public static final int MODEL4 = 4;
  public static final int MODEL5 = 5;
  public static final int CUR_MODEL = 100;
}
