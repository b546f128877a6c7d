package com.android.bluetoothsettings;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.android.bluetoothsettings";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "demesticAndroid_29";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final int CUR_MODEL = 100;
    public static final int MODEL1 = 1;
    public static final int MODEL2 = 2;
    public static final int MODEL3 = 3;
    public static final int MODEL4 = 4;
    public static final int MODEL5 = 5;
    // Fields from product flavor: demestic
    public static final String FLAVOR_area = "demestic";
    // Fields from product flavor: android_29
    public static final String FLAVOR_platform = "android_29";
}
