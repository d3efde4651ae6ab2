/*
 * Reads facts about other installed packages through PackageManager. Each lookup first calls
 * isAvilible, which scans the full installed-package list. It returns a fallback (an empty string
 * or -1) when the package is missing or the lookup fails.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;

import com.lordalia.stvgamesdk.plugin.framework.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ApplicationUtil {

    /**
     * 获取应用渠道
     */

    public static String getAppChannel(Context context, String packageName, String keyName) {
        String resultData = "";
        // A package that is not installed skips the lookup and yields an empty string.
        if (isAvilible(context, packageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageItemInfo applicationInfo = packageManager.getApplicationInfo(
                        packageName, PackageManager.GET_META_DATA);
                // metaData is null when the application declares no meta-data. A value that is not
                // a string, such as an integer, also comes back as the default empty string.
                if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(keyName)) {
                    resultData = applicationInfo.metaData.getString(keyName, "");
                }
                Logger.i("获取的应用渠道为 == " + resultData);
            } catch (PackageManager.NameNotFoundException e) {
                resultData = "";
            }
        }
        return resultData;
    }

    /*
     * 获取APP版本号
     */
    public static int getAppVersionCode(Context context, String appPackageName) {
        // -1 marks a package that is not installed or could not be read.
        int appVerionCode = -1;
        if (isAvilible(context, appPackageName)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(appPackageName, PackageManager.GET_META_DATA);
                appVerionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return appVerionCode;
    }

    /*
     * 检查应用是否存在
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests basic PackageInfo only. Each call lists every visible package, so
        // repeated lookups pay for this scan each time.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

}
