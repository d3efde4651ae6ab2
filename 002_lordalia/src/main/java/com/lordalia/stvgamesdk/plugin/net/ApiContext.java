package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;
import android.os.Build;

import java.util.Map;

/**
 * Request headers of the plugin's calls. They are the same headers the pay library sends: this
 * class hands out the copy built by {@link com.lordalia.paylib.net.ApiContext}, and supplies the
 * two values that header needs from the plugin (system version, plugin app id).
 */
public class ApiContext {

    private static ApiContext mInstance;
    private final Context mContext;

    private ApiContext(Context context) {
        mContext = context;
    }

    public static synchronized ApiContext getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApiContext(context);
        }
        return mInstance;
    }

    /**
     * A fresh copy on every call, so callers may add their own headers to it.
     */
    public Map<String, String> getHeaders() {
        return com.lordalia.paylib.net.ApiContext.getInstance(mContext).getHeaders();
    }

    /**
     * Android version of the device, e.g. "9".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app id the plugin runs for (the host's game id, or the real id the config server mapped
     * it to), as sent in the "sdkId" header field.
     */
    public static String getPluginAppId(Context context, int appId) {
        return String.valueOf(appId);
    }
}
