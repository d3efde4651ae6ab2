package com.lordalia.stvgamesdk.plugin;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tyzc.lordalia.zcry";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yts";
    public static final int VERSION_CODE = 287;
    public static final String VERSION_NAME = "2.8.7";
    public static final Boolean TVDEBUG = true;
}
