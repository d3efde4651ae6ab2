// Plain stand-in for the TalkingData game analytics SDK's com.tendcloud.tenddata.TalkingDataGA (not on
// Maven Central). Nothing is sent anywhere: calls are written to the log under the tag "TalkingDataGA".
// The device id is the device's ANDROID_ID (a random id for the process when there is none); the context
// given to init is kept for getContext().
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class TalkingDataGA {
    static final String TAG = "TalkingDataGA";
    private static Context sContext;
    private static String sDeviceId;

    public static void init(Context context, String appId, String channelId) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "init appId=" + appId + " channel=" + channelId);
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId == null) {
            sDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (sDeviceId == null || sDeviceId.length() == 0) {
                sDeviceId = UUID.randomUUID().toString().replace("-", "");
            }
        }
        return sDeviceId;
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> eventData) {
        Log.i(TAG, "onEvent " + eventId + " data=" + eventData);
    }
}
