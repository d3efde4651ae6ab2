/*
 * Reads the device's network state from ConnectivityManager and maps it onto a small enum.
 * Ethernet is checked first, then Wi-Fi, then the mobile subtype, with AVAILABLE as the fallback
 * for any usable connection it cannot place. hasNetwork builds on that result. Two further helpers
 * return the active network's type name and extra info, and the Wi-Fi MAC address.
 */
package com.lordalia.paylib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    public enum NetworkState {
        NETWORN_NONE(0),//无网络状态
        NETWORN_WIFI(1),//无线网络
        TWO_G(2),//2G
        THREE_G(3),//3G
        AVAILABLE(4),//可用网络
        ETHERNET(5);//有线网络

        /**
         * The number each state is built with, from 0 for no network up to 5 for Ethernet.
         */
        public int mValut;

        NetworkState(int v) {
            mValut = v;
        }
    }


    //获取网络状态类型
    public static NetworkState getNetworkState(Context context) {
        // A null context returns null rather than a state; hasNetwork then returns true, since
        // null is not NETWORN_NONE.
        if (context == null) {
            return null;
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // Only an active network that reports itself available goes on to be classified; otherwise
        // the result is NETWORN_NONE.
        if (info != null && info.isAvailable()) {
            // Ethernet wins over Wi-Fi even if both are connected, because it is checked first.
            NetworkInfo mEthernet = connectMgr.getNetworkInfo(
                    ConnectivityManager.TYPE_ETHERNET);
            //有线网络连接
            if (mEthernet != null
                    && mEthernet.getState() == NetworkInfo.State.CONNECTED) {
                return NetworkState.ETHERNET;
            } else {
                //wifi网络连接
                NetworkInfo mWifi = connectMgr.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI);
                // mWifi is null-checked, like the ethernet and mobile
                // lookups.
                if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
                    return NetworkState.NETWORN_WIFI;
                } else {
                    NetworkInfo g = connectMgr.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE);
                    // A device with no mobile network info still has a usable connection at this
                    // point, so it reports AVAILABLE.
                    if (g == null) {
                        return NetworkState.AVAILABLE;
                    } else {
                        // Sorts the mobile subtype into generations; for example, EDGE gives TWO_G
                        // and HSPA gives THREE_G, and any subtype not listed, including newer
                        // ones, falls to AVAILABLE.
                        switch (g.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                return NetworkState.TWO_G;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                return NetworkState.THREE_G;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                return NetworkState.AVAILABLE;
                            default:
                                return NetworkState.AVAILABLE;
                        }
                    }
                }
            }
        } else {
            return NetworkState.NETWORN_NONE;
        }

    }

    /**
     * True for every state except NETWORN_NONE, so 2G or an unclassified connection counts as a
     * network.
     */
    public static boolean hasNetwork(Context ctx) {
        return getNetworkState(ctx) != NetworkState.NETWORN_NONE;
    }

    public static String[] getNetworkDetailState(Context context) {

        // Both entries stay null unless there is an active network in the CONNECTED state.
        String[] parameter = new String[2];
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cManager.getActiveNetworkInfo();

        if (activeNetInfo != null) {
            NetworkInfo.State state = activeNetInfo.getState();
            if (NetworkInfo.State.CONNECTED == state) {
                // Wi-Fi is matched on the upper-cased type name, and its second entry is an empty
                // string instead of the extra info.
                if ("WIFI".equals(activeNetInfo.getTypeName().toUpperCase())) {
                    parameter[0] = activeNetInfo.getTypeName();
                    parameter[1] = "";
                } else {
                    parameter[0] = activeNetInfo.getTypeName();
                    parameter[1] = activeNetInfo.getExtraInfo();
                }
            }
        }
        return parameter;
    }

    public static String getDeviceMac(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // a device with no Wi-Fi has no Wi-Fi service
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        // Reads the MAC from the current Wi-Fi connection info; the value returned depends on the
        // platform and the app's permissions.
        return info.getMacAddress();
    }

}
