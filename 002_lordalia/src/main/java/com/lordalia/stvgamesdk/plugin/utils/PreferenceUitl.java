package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件的本地键值存储。所有键都在同一个 SharedPreferences 文件 PREFERENCE_NAME 中
 * （paylib 也用这一份，云游戏的 try_install / refuse_install / xyCloudUserName 等键在两边共用）。
 */
public class PreferenceUitl {
    /** 插件偏好设置文件名 */
    public static final String PREFERENCE_NAME = "stv_plugin_preference";

    private static PreferenceUitl instance;
    private final Context mAppContext;
    private final SharedPreferences mPreferences;

    private PreferenceUitl(Context appContext) {
        mAppContext = appContext;
        mPreferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 以应用上下文为准：同一应用始终拿到同一个实例。
     */
    public static synchronized PreferenceUitl getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mAppContext != appContext) {
            instance = new PreferenceUitl(appContext);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }
}
