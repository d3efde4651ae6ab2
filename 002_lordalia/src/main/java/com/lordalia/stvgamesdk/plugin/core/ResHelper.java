/*
 * Builds a Resources object that combines the host app's APK with an external resource path under
 * the app's files directory. The constructor runs once through the lazy singleton and creates a
 * new AssetManager. It adds the base APK path, then files/sdk/res, through the addAssetPath method
 * found by reflection. It then wraps the manager with the context's display metrics and
 * configuration. If any step throws, both fields stay null, and getResources and getAssetManager
 * return null.
 */
package com.lordalia.stvgamesdk.plugin.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.utils.LOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * @description: 框架插件内部的资源加载
 */
public class ResHelper {
    private AssetManager mAssetManager;
    private Resources mResources;

    private static ResHelper instance;

    private ResHelper(Context context) {
        init(context);
    }

    /**
     * The context is used only on the first call; later calls return the instance built from that
     * first context and ignore the argument.
     */
    public static ResHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResHelper(context);
        }
        return instance;
    }

    private void init(Context context) {
        try {
            //新建AssetManager
            AssetManager assetManager = AssetManager.class.newInstance();
            //重设原生资源
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            String resFilePath = resFile(context).getAbsolutePath();
            String apkPath = baseApkPath(context);
            // An empty or null APK path is skipped, and then only the external resource path is
            // added.
            if (!TextUtils.isEmpty(apkPath)) {
                LOG.self().hzw("重设原生资源--->" + apkPath);
                addAssetPath.invoke(assetManager, apkPath);//重设原生资源
            }
            //设置外置资源
            LOG.self().hzw("设置外置资源resFilePath--->" + resFilePath);
            addAssetPath.invoke(assetManager, resFilePath);
            mResources = new Resources(assetManager,
                    context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());
            mAssetManager = mResources.getAssets();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private File resFile(Context context) {
        // File joins the child under the parent, so this yields filesDir followed by /sdk/res.
        return new File(context.getFilesDir(), "/sdk/res");
    }

    public String baseApkPath(Context context) {
        String baseApkPath = null;
        try {
            baseApkPath = context.getApplicationContext().getPackageResourcePath();
            if (baseApkPath == null) {
                Runtime runtime = Runtime.getRuntime();
                // Falls back to the shell command pm path, whose first line has the form
                // package:/data/app/.../base.apk; only that line is read.
                Process process = runtime.exec("pm path " + context.getPackageName());
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                baseApkPath = in.readLine();
                LOG.i("getRuntime baseApkPath", baseApkPath);
            }
            LOG.i("getApplication baseApkPath", baseApkPath);
            // Drops everything before the first slash. For example, package:/data/app/x/base.apk
            // becomes /data/app/x/base.apk, and a path that already starts with a slash is
            // unchanged.
            baseApkPath = baseApkPath.substring(baseApkPath.indexOf("/"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseApkPath;
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public Resources getResources() {
        return mResources;
    }
}
