/*
 * Keeps a visitor account string in a file at the root of external storage and mirrors it into a
 * preference store. Saving writes both places when storage is mounted, and only preferences
 * otherwise. Reading tries the file first and falls back to preferences. Launcher.activity must be
 * set before either call, because the preference store is built from it.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.os.Environment;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 游客账号sd卡存储工具类
 *
 */
public class VisitorStoreUtil {
    // 获取SD卡的completePath
    public static File SDCARDPATH = Environment.getExternalStorageDirectory();

    /**
     * This is the file name under SDCARDPATH; the preference copy uses the separate key
     * "xyAccount".
     */
    private static String fileName = "visitor_xyAccount";
    private static VisitorStoreUtil instance;

    private VisitorStoreUtil(){

    }

    /**
     * Creates the shared instance lazily on first call; the object holds no state of its own.
     */
    public static VisitorStoreUtil getInstance(){
        if(instance == null){
            instance = new VisitorStoreUtil();
        }

        return instance;
    }

    /**
     * 是否存在sd存储
     */
    public boolean existSDCard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only sends saves to preferences
        // alone.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }


    /**
     * 保存云账号
     */
    public void saveXyAccount(String xyAccount) {
        Log.d("gxl","getXyAccount: 是否存在sd存储功能 == "+existSDCard());
        if (existSDCard()) {
            // Saving to both the file and preferences lets getXyAccount fall back to preferences
            // when the file later cannot be read.
            File saveFile = new File(SDCARDPATH, fileName);
            try {
                // FileOutputStream truncates an existing file, so each save replaces the previous
                // account rather than appending.
                FileOutputStream fos = new FileOutputStream(saveFile);
                try {
                    fos.write(xyAccount.getBytes());
                } finally {
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //同步更新sp中的存值
            PreferenceUitl.getInstance(Launcher.activity).saveString("xyAccount", xyAccount);

        } else {
            //把值存在sp中
            PreferenceUitl.getInstance(Launcher.activity).saveString("xyAccount", xyAccount);
        }

    }

    /**
     * 读取云账号
     */
    public String getXyAccount() {
        Log.d("gxl","getXyAccount: 是否存在sd存储功能 == "+existSDCard());
        if (existSDCard()) {
            try {
                FileInputStream fis = new FileInputStream(new File(SDCARDPATH,
                        fileName));
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String readStr = new String();
                try {
                    String temp = null;
                    // readLine drops line terminators, so a stored value like "ab\ncd" is returned
                    // as "abcd".
                    while ((temp = br.readLine()) != null) {
                        readStr += temp;
                    }
                } finally {
                    br.close();
                }
                fis.close();
                Log.d("gxl", "getXyAccount: sd卡获取的云账号 = ");
                return readStr;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d("gxl", "getXyAccount: 未找到存储文件 ");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("gxl", "getXyAccount: 输入流异常 ");
            }

            //读不到sd卡文件则取save同时存进sp的值
            return PreferenceUitl.getInstance(Launcher.activity).getString("xyAccount", "");
        }

        else {

            //没有sd存储功能则从sp中取值
            Log.d("gxl", "getXyAccount:  从sp里面的获取 小y云账号====");
            // Without mounted storage the default is null, so an unsaved account reads as null
            // here but "" in the fallback above.
            return PreferenceUitl.getInstance(Launcher.activity).getString("xyAccount",null);
        }
    }

}
