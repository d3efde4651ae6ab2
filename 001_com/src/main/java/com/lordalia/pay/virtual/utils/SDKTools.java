/*
 * Reads configuration from the app's assets and from its manifest meta-data. An asset is either
 * read as one raw string or parsed as a Java properties file into a map, and meta-data values are
 * looked up by key in the application's bundle. Each reader catches its own errors and returns an
 * empty result ("" or an empty map) instead of throwing, so a caller cannot tell a missing entry
 * from a failed read.
 */
package com.lordalia.pay.virtual.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SDKTools {

    /**
     * Returns "" if the asset cannot be opened; the opened stream is closed inside
     * getStringFromInputStream.
     */
    public static String getAssetConfigs(Context mcontext, String file_name) {
        AssetManager assetManager = mcontext.getAssets();
        String config = "";
        try {
            InputStream ims = assetManager.open(file_name);
            config = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * readLine strips line terminators and the lines are joined with nothing between them, so
     * "a=1\nb=2" comes back as "a=1b=2". A read error part-way returns the text gathered so far,
     * and closing br also closes ims.
     */
    private static String getStringFromInputStream(InputStream ims) {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(ims));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static Map<String,String> getAssetPropConfig(Context context,
                                                        String profilename) {
        Map<String, String> proconfig = new HashMap<String, String>();
        AssetManager assets = context.getAssets();
        InputStream ins = null;
        try {
            ins = assets.open(profilename);

            Properties prop = new Properties();
            // If load throws, the loop below never runs, so a malformed or unreadable file yields
            // an empty map rather than a partial one.
            prop.load(ins);

            final Set<Map.Entry<Object, Object>> entrySet = prop.entrySet();

            for (final Map.Entry<Object, Object> entry : entrySet) {
                proconfig.put((String) entry.getKey(),
                        (String) entry.getValue());
                // Each key and value pair is also written through LOG.e, so it appears only while
                // LOG.DEBUG is true.
                LOG.e("SDKParams:",(String) entry.getKey()+"  :   "+(String) entry.getValue());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return proconfig;
    }
    /**
     * Returns "" when the bundle is null or lacks the key.
     */
    public static String getMetaData(Application application,String channelname) {
        Bundle bundle = getAppMetaDataBundle(application.getPackageManager(), application.getPackageName());
        if(bundle!=null&&bundle.containsKey(channelname)){
            return bundle.getString(channelname);
        }else {
            return "";
        }
    }
    /**
     * A NameNotFoundException is logged and turns into a null bundle, which getMetaData treats the
     * same as a missing key.
     */
    private static Bundle getAppMetaDataBundle(PackageManager pkgMgr, String packageName) {
        Bundle metaData = null;

        try {
            metaData = pkgMgr.getApplicationInfo(packageName, 128).metaData;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e("getMetaDataBundle", nameNotFoundException.getMessage(), nameNotFoundException);
        }

        return metaData;
    }

}
