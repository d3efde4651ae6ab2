package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.Intent;

import com.lordalia.stvgamesdk.plugin.activity.ScannerActivity;

/**
 * 打开扫码页（同步账号）。扫码结果以 SCAN_RESULT 返回给 onActivityResult。
 */
public class ScannerUtil {
    /** 扫码请求码 */
    public static final int REQUEST_CODE = 0x0000c0de;

    public static void intentScanner(Activity activity) {
        Intent intent = new Intent(activity, ScannerActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
