/*
 * Static logging helpers that route messages to android.util.Log under fixed tags. Most methods
 * prefix the caller's TAG to the message. e(TAG, msg) also repeats the message under the "zz" tag
 * because DEBUG is true.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.util.Log;

public class MyLOG {
    public static final boolean DEBUG = true;
    public static final boolean DEBUG_MD = false;

    public static void CC(String message) {
        Log.i("CC", message);
    }

    /**
     * Unlike the other methods, the TAG argument is not written; only msg is logged under
     * "STV_SDK".
     */
    public static void v(String TAG, String msg) {
        Log.v("STV_SDK", msg);
    }

    public static void i(String TAG, String msg) {
        Log.i("STV_SDK", TAG + ":" + msg);
    }

    public static void w(String TAG, String msg) {
        Log.w("STV_SDK", TAG + ":" + msg);
    }

    public static void e(String TAG, String msg) {
        Log.e("STV_SDK", TAG + ":" + msg);
        if (DEBUG) zz(TAG, msg, "e");
    }

    public static void e(String msg) {
        Log.e("CCC", msg);
    }

    public static void zz(String TAG, String message) {
        if (DEBUG) zz(TAG, message, "d");
    }

    /**
     * Level matching ignores case. An unrecognized level logs an error under "zz" that names the
     * tag but drops the message.
     */
    public static void zz(String TAG, String message, String level) {
        if (level.equalsIgnoreCase("d")) {
            Log.d("zz", TAG + "|||" + message);
        } else if (level.equalsIgnoreCase("i")) {
            Log.i("zz", TAG + "|||" + message);
        } else if (level.equalsIgnoreCase("w")) {
            Log.w("zz", TAG + "|||" + message);
        } else if (level.equalsIgnoreCase("e")) {
            Log.e("zz", TAG + "|||" + message);
        } else {
            Log.e("zz", TAG + " invalid log level");
        }
    }

    public static void hzw(String message) {
        Log.i("hzw", message);
    }

}
