/*
 * Holds this plugin's own version constants and reads the host framework's version from
 * XYFrameworkConstant by reflection. Both readers resolve the class with Class.forName at run time
 * and fall back to 0 or an empty string when the class or field is missing or unreadable.
 */
package com.lordalia.stvgamesdk.plugin.core;

import java.lang.reflect.Field;

/**
 *
 * 框架信息
 */
public class PluginFrameworkInfo {


    /**
     * 插件框架的最新版本的Name
     */
    public static final String PLUGIN_VERSION_NAME = "1.0.5";

    /**
     * 插件框架的最新版本的code
     */
    public static final int PLUGIN_VERSION_CODE = 105;

    /**
     * 获取插件框架的版本号
     * @return
     */
    public static int getFrameworkVersion(){
        int versionCode = 0;
        try {
            Class<?> clazz = Class.forName("com.lordalia.ysdk.core.XYFrameworkConstant");
            Field versionCodeField = clazz.getField("XY_FRAMEWORK_VERSION");
            // For a static field getInt ignores the object passed, so clazz serves like null. A
            // field that is missing or not an int lands in the catch, and 0 is returned.
            versionCode = versionCodeField.getInt(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取插件框架的版本名称
     */
    public static String getFrameworkVersionName(){
        String versionName = "";
        try {
            Class<?> clazz = Class.forName("com.lordalia.ysdk.core.XYFrameworkConstant");
            versionName = (String) clazz.getField("XY_FRAMEWORK_VERSION_NAME").get(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
