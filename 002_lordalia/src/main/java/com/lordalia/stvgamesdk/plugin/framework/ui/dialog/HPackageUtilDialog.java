package com.lordalia.stvgamesdk.plugin.framework.ui.dialog;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.ServiceInfo;
import android.support.annotation.NonNull;

import com.lordalia.stvgamesdk.plugin.framework.manager.package_manager.PackageManager;

import java.util.List;

/**
 * Design Principles: Call abstract interface of PackageManager
 */
public abstract class HPackageUtilDialog extends GHandlerDialog {

    /**
     * Dialog request runtime permissions requestCode
     */
    protected static final int REQUEST_PERMISSION_CODE = 101;

    /**
     * PackageManager here is the project's manager class from the imported package. Every method
     * below looks it up again through getIns() with the dialog's context, and nothing is cached in
     * this dialog.
     */
    public HPackageUtilDialog(Context context) {
        super(context);
    }

    /**
     * Dialog never calls this. It runs only if the code receiving the permission result forwards
     * it here, matched on REQUEST_PERMISSION_CODE.
     */
    protected void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // Does nothing; subclasses may override
    }

    public List<String> checkPermission(String... permissions) {
        return PackageManager.getIns(getContext()).checkPermission(permissions);
    }

    public String getPackageName() {
        return PackageManager.getIns(getContext()).getPackageName();
    }

    public String getVersionName() {
        return PackageManager.getIns(getContext()).getVersionName();
    }

    public int getVersionCode() {
        return PackageManager.getIns(getContext()).getVersionCode();
    }

    /**
     * @param flag Application message flag, such as PackageManager.GET_ACTIVITIES,
     *             PackageManager.GET_SERVICES, PackageManager.GET_META_DATA etc.
     * @return Application installed info
     */
    public List<PackageInfo> getAllInstalledPackage(int flag) {
        return PackageManager.getIns(getContext()).getAllInstalledPackage(flag);
    }

    /**
     * @param flag      Activity flag, such as PackageManager.GET_META_DATA, PackageManager.GET_URI_PERMISSION_PATTERNS etc
     * @return ActivityInfo if find, or null if not find
     */
    public ActivityInfo getActivityInfo(ComponentName component, int flag) {
        // The flag is passed through unchanged, and a not-found result is returned as-is.
        return PackageManager.getIns(getContext()).getActivityInfo(component, flag);
    }

    public ServiceInfo getServiceInfo(ComponentName component, int flag) {
        return PackageManager.getIns(getContext()).getServiceInfo(component, flag);
    }

    /**
     * @param flag Permission group flag, such as PackageManager.GET_META_DATA
     * @return Installed permission group info
     */
    public List<PermissionGroupInfo> getAllPermissionGroups(int flag) {
        return PackageManager.getIns(getContext()).getAllPermissionGroups(flag);
    }

    /**
     * @param flag        Application flag, such as PackageManager.GET_META_DATA
     * @return Application info
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flag) {
        return PackageManager.getIns(getContext()).getApplicationInfo(packageName, flag);
    }

    /**
     * @return running process info.
     */
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        return PackageManager.getIns(getContext()).getRunningAppProcesses();
    }
}
