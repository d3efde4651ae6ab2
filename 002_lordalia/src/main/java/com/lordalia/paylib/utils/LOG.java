/*
 * Wraps android.util.Log behind a DEBUG switch, so most methods log nothing when it is false. v,
 * i, w and e share one tag, with i, w and e prefixing the caller's tag. The zz methods log under
 * their own tag, join the tag and text with "|||", and choose the level from a string.
 */
package com.lordalia.paylib.utils;

import android.util.Log;

public class LOG {
    /**
     * Not final, so logging can be switched at runtime; its start value is the plugin LOG's DEBUG
     * flag.
     */
    public static boolean DEBUG = com.lordalia.stvgamesdk.plugin.utils.LOG.DEBUG;
    public static final boolean DEBUG_MD = false;

    public static void CC(String s) {
        if (DEBUG) Log.i("CC", s);
    }

    public static void v(String TAG, String desc) {
        if (DEBUG) Log.v("STV_SDK", desc);
    }

    public static void i(String TAG, String desc) {
        if (DEBUG) Log.i("STV_SDK", TAG + ":" + desc);
    }

    public static void sjy(String desc) {
        if (DEBUG) Log.d("sjy",desc);
    }

    public static void w(String TAG, String desc) {
        if (DEBUG) Log.w("STV_SDK", TAG + ":" + desc);
    }

    public static void e(String TAG, String desc) {
        if (DEBUG) {
            Log.e("STV_SDK", TAG + ":" + desc);
            // So each error is logged twice: under the shared tag and again through zz.
            zz(TAG, desc, "e");
        }
    }

    public static void zz(String TAG, String desc) {
        if (DEBUG) zz(TAG, desc, "d");
    }

    /**
     * Default-level log, the same as zz(TAG, desc).
     */
    public static void logDefault(String TAG, String desc) {
        zz(TAG, desc);
    }

    /**
     * Levels match ignoring case, and other strings such as "v" log nothing. The "e" check sits
     * outside the DEBUG block, so error-level calls here log even when DEBUG is false.
     */
    public static void zz(String TAG, String desc, String level) {
        if (DEBUG) {
            if (level.equalsIgnoreCase("d")) {
                Log.d("zz", TAG + "|||" + desc);
            } else if (level.equalsIgnoreCase("i")) {
                Log.i("zz", TAG + "|||" + desc);
            } else if (level.equalsIgnoreCase("w")) {
                Log.w("zz", TAG + "|||" + desc);
            }
        }
        if (level.equalsIgnoreCase("e")) {
            Log.e("zz", TAG + "|||" + desc);
        }
    }
}
