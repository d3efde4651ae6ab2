package com.lordalia.ysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 宿主 SDK 的 SharedPreferences("ysdk_preference")
 */
public class PreferenceUitl {
    private static final String PREFERENCE_NAME = "ysdk_preference";
    private static PreferenceUitl instance;
    private SharedPreferences mSharedPreferences;

    private PreferenceUitl(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUitl getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUitl(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }
}
