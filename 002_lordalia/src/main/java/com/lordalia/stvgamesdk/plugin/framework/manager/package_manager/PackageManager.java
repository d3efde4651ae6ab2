package com.lordalia.stvgamesdk.plugin.framework.manager.package_manager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.ServiceInfo;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 对系统 PackageManager / ActivityManager 的封装：本应用的包信息、已安装应用、权限和内存。
 * 查询失败（例如包不存在）时返回 null 或 -1，不抛出异常。
 */
public class PackageManager {

    private static volatile PackageManager mIns;
    private final Context mContext;

    public static PackageManager getIns(Context context) {
        if (mIns == null) {
            synchronized (PackageManager.class) {
                if (mIns == null) {
                    mIns = new PackageManager(context.getApplicationContext());
                }
            }
        }
        return mIns;
    }

    private PackageManager(Context context) {
        mContext = context;
    }

    private android.content.pm.PackageManager pm() {
        return mContext.getPackageManager();
    }

    /**
     * @return 尚未授予的权限；全部已授予时为空列表
     */
    public List<String> checkPermission(String... permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo(getPackageName());
        return info == null ? null : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo(getPackageName());
        return info == null ? -1 : info.versionCode;
    }

    public List<PackageInfo> getAllInstalledPackage(int flag) {
        return pm().getInstalledPackages(flag);
    }

    public ActivityInfo getActivityInfo(ComponentName component, int flag) {
        try {
            return pm().getActivityInfo(component, flag);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public ServiceInfo getServiceInfo(ComponentName component, int flag) {
        try {
            return pm().getServiceInfo(component, flag);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public List<PermissionGroupInfo> getAllPermissionGroups(int flag) {
        return pm().getAllPermissionGroups(flag);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flag) {
        try {
            return pm().getApplicationInfo(packageName, flag);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return getActivityManager().getRunningAppProcesses();
    }

    /**
     * 指定包名的应用是否已安装
     */
    public boolean isPackageInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * 设备总内存，带单位，例如 "1.95 GB"
     */
    public String getTotalRamWithUnit() {
        return Formatter.formatFileSize(mContext, getMemoryInfo().totalMem);
    }

    /**
     * 设备当前可用内存，带单位
     */
    public String getAvailableRamWithUnit() {
        return Formatter.formatFileSize(mContext, getMemoryInfo().availMem);
    }

    private PackageInfo getPackageInfo(String packageName) {
        try {
            return pm().getPackageInfo(packageName, 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private ActivityManager getActivityManager() {
        return (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
