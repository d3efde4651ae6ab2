package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.windows.SyncCloudGame;

public class H5QrHelper {
    public static String mBid = "YOUR_BID";
    public static String accessKey = "YOUR_ACCESS_KEY";
    public static String mChannelID = "01";
    public static String mExtraID = "TV";

    private static SyncCloudGame syncCloudGame;

    public static void showH5Qr(Context context){
        if (syncCloudGame == null) {
            syncCloudGame = new SyncCloudGame(context);
        }
        if (!syncCloudGame.isShowing()) {
            syncCloudGame.show();
        }
    }
}
