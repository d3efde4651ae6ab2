/*
 * Holds the framework's version code and name, and reads the plugin's version code by reflection
 * from a public static int field, returning 0 when the class or field cannot be read.
 */
package com.lordalia.ysdk.core;

import java.lang.reflect.Field;

/**
 * 平台的相关信息
 */
public class XYFrameworkConstant {
	/*** 框架的版本号 ***/
	public static int XY_FRAMEWORK_VERSION = 206;
	/*** 框架的版本名称 ***/
	public static String XY_FRAMEWORK_VERSION_NAME = "2.0.6";
	
	/**
	 * 反射获取插件的版本号
	 * @return
	 */
	public static int getPluginVersion(){
		int ver = 0;
		try{
			Class<?> clzz = Class.forName("com.lordalia.stvgamesdk.plugin.core.PluginFrameworkInfo");
			Field field = clzz.getField("PLUGIN_VERSION_CODE");
			ver = field.getInt(clzz);
		}catch(Throwable th){
			th.printStackTrace();
		}
		return ver;
	}
}
