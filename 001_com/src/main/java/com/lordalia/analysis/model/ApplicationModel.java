/*
 * Builds a list of installed non-system packages with each one's label, version, APK size and APK
 * modification time. It converts that list to Gson JSON with spaces stripped, and back.
 */
package com.lordalia.analysis.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationModel {

    public ArrayList<DeviceApp> user_apps = new ArrayList<DeviceApp>();
    public ArrayList<DeviceApp> sys_apps = new ArrayList<DeviceApp>();

    public static final class DeviceApp {
        public String app_name;
        public String package_name;
        public String version_name;
        public int version_code;
        public long file_size;
        public long installed_date;

        /**
         * Size and date come from the APK at sourceDir: its length in bytes and its last-modified
         * time in epoch milliseconds, both 0 when the file cannot be read.
         */
        public DeviceApp(PackageInfo pfInfo, PackageManager pm) {
            package_name = pfInfo.packageName;
            version_name = pfInfo.versionName;
            version_code = pfInfo.versionCode;
            app_name = pfInfo.applicationInfo.loadLabel(pm).toString();
            String p = pfInfo.applicationInfo.sourceDir;
            file_size = new File(p).length();
            installed_date = new File(p).lastModified();

        }

    }

    public ApplicationModel(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm
                .getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo pf : packages) {
            // Null entries are skipped, and each remaining package becomes one DeviceApp whose
            // label is loaded through the PackageManager.
            if (pf != null) {
                // only apps not flagged as system apps are collected
                if ((pf.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    user_apps.add(new DeviceApp(pf, pm));
                }
            }
        }
    }

    public static ApplicationModel getInstanceFromJson(String json) {
        // Gson fills the fields straight from the JSON without calling the Context constructor, so
        // no package scan happens and a list missing from the JSON stays null.
        Gson gson = new Gson();
        return gson.fromJson(json, ApplicationModel.class);

    }

    @Override
    public String toString() {
        return toJson();
    }

    public final String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this).replace(" ", "");
    }

}
