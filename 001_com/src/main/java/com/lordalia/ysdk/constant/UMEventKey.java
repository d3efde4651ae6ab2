package com.lordalia.ysdk.constant;

import com.lordalia.ysdk.bridge.SDKInterface;

/**
 * 宿主窗口的统计事件，经 SDKInterface.onEventValue 交给 UMEvent。
 * sdkInterface 为 null 时（Context 不是 SDKInterface）不统计。
 */
public class UMEventKey {

    public static void onEvent(SDKInterface sdkInterface, String key) {
        // -1 表示不带时长
        onEvent(sdkInterface, key, -1);
    }

    /**
     * @param du 时长，-1 表示不带时长
     */
    public static void onEvent(SDKInterface sdkInterface, String key, int du) {
        if (sdkInterface != null) {
            sdkInterface.onEventValue(key, null, null, du);
        }
    }
}
