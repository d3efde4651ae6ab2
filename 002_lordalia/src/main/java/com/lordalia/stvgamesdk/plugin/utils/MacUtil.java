package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 设备 MAC 地址：先取有线网卡 eth0，再取无线网卡 wlan0，都取不到时用 Utils 从 WifiInfo 等处取。
 */
public class MacUtil {
    private static final String TAG = "MacUtil";

    public static String getMac(Context context) {
        String mac = getInterfaceMac("eth0");
        if (mac == null) {
            mac = getInterfaceMac("wlan0");
        }
        if (mac == null) {
            mac = Utils.getLocalMacAddressFromWifiInfo(context);
        }
        LOG.i(TAG, "mac:" + mac);
        return mac;
    }

    /**
     * 网卡硬件地址，形如 "00:11:22:aa:bb:cc"；没有该网卡或读不到时返回 null。
     */
    private static String getInterfaceMac(String name) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!name.equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LOG.e(TAG, "getInterfaceMac " + name + " failed:" + e.getMessage());
        }
        return null;
    }
}
