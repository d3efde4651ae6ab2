package com.lordalia.stvgamesdk.plugin.constant;

/**
 * 插件版本，与构建版本（BuildConfig）一致
 */
public class PluginConstants {

    public static final String SDK_VERSION_NAME = "2.8.7";

    public static final int SDK_VERSION_CODE = 287;
}
