package com.vivo.ic.dm;

public final class BuildConfig {
    public BuildConfig() {
    }

    public static final  String APPLICATION_ID = "com.vivo.ic.dm";
    public static final  String BUILD_TYPE = "release";
    public static final  boolean DEBUG = false;
    public static final  String VERSION_CODE = "79";
    public static final  String VERSION_NAME = "v3.5.1.0";
    public static final  Boolean DEBUG_FLAG;

    static {
        DEBUG_FLAG = Boolean.FALSE;
    }
}
