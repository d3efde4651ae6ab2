package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.InputDevice;

/**
 * 设备统计信息（品牌、型号、CPU、存储、分辨率、手柄），登录后上报。
 */
public class GetAppInformationUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * /proc/cpuinfo 第一行的处理器名，读不到时为 Build.HARDWARE。
     */
    public static String getCpuInfo() {
        String cpu = DeviceState.getCpuInfo()[0].trim();
        return cpu.length() > 0 ? cpu : Build.HARDWARE;
    }

    /**
     * 机身存储（data 分区）：[0] 总字节数，[1] 可用字节数。
     */
    public static long[] getRomMemroy() {
        long[] romInfo = new long[2];
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        romInfo[0] = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        romInfo[1] = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        return romInfo;
    }

    /**
     * SD 卡总字节数，没有挂载时为 0。
     */
    public static long getSDCardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    /**
     * 屏幕真实分辨率：[0] 宽，[1] 高。
     */
    public static int[] getScreenPixels(Context context) {
        return DisplayHelper.getRealScreenSize(context);
    }

    /**
     * 已连接手柄的名称，多个用逗号分隔；没有手柄时为 "none"。
     */
    public static String getGamePad() {
        StringBuilder sb = new StringBuilder();
        int[] ids = InputDevice.getDeviceIds();
        if (ids != null) {
            for (int id : ids) {
                InputDevice device = InputDevice.getDevice(id);
                if (Utils.isGamepad(device)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(device.getName());
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : "none";
    }
}
