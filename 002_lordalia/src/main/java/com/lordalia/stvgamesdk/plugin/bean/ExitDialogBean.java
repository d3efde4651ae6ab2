/*
 * Builds exit-dialog settings once, at construction, from the online config entry 'exitGame'.
 * These are an on/off switch for the current channel plus an image URL and description text for TV
 * and for phone layouts. Later config changes need a new instance. getImgUrl and getDescribe pick
 * the phone or TV value on each call, using the launcher's context.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.text.TextUtils;

import com.lordalia.paylib.utils.LOG;
import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.utils.DensityUtil;
import com.lordalia.stvgamesdk.plugin.utils.OnlineConfigHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitDialogBean {
    private static final String TAG = ExitDialogBean.class.getSimpleName();

    private static final String ALL = "all";

    private boolean isOpen = false;
    private String tvImgUrl;     //电视平台图片地址
    private String phImgUrl;     //手机平台图片地址
    private String tvDescribe;  //电视平台文案描述
    private String phDescribe;//手机平台文案描述


    public ExitDialogBean() {
        OnlineConfigHelper manager = OnlineConfigHelper.getInstance();
        String exitDialogBean = manager.getOnlineConfigParams("exitGame");
        // Empty or missing config leaves isOpen false and every text field null.
        if (TextUtils.isEmpty(exitDialogBean)) {
            LOG.e(TAG, "exitDialogBean is empty");
        } else {
            try {
                // The same JSON is read twice: by SyncSwitch for the channel switch, then as a
                // JSONObject for the images and texts.
                SyncSwitch switchBean = SyncSwitch.getSwichByJson(exitDialogBean);
                isOpen = switchBean.isOpen(Launcher.mChannel);

                JSONObject jsonObject  = new JSONObject(exitDialogBean);
                JSONObject jsontv = jsonObject.optJSONObject("tv");
                JSONObject jsonph = jsonObject.optJSONObject("ph");
                if (null != jsontv) {
                    tvImgUrl = jsontv.optString("imgUrl");
                    // getJSONObject throws when 'tvDescribe' is absent, which jumps to the catch
                    // and also skips the phone section; isOpen and tvImgUrl keep the values
                    // already set.
                    JSONObject tvDescribeJson= jsontv.getJSONObject("tvDescribe");
                    Iterator<String> iterator = tvDescribeJson.keys();
                    String channelKey;
                    while (iterator.hasNext()) {
                        channelKey = iterator.next();
                        // A case-insensitive channel match wins and stops the scan, while an 'all'
                        // key fills in only until then; for keys {all: A, ch1: B}, channel ch1
                        // gives B and any other channel gives A.
                        if (channelKey.equalsIgnoreCase(Launcher.mChannel)) {
                            tvDescribe = tvDescribeJson.optString(channelKey);
                            break;
                        } else if (channelKey.equalsIgnoreCase(ALL)){
                            tvDescribe = tvDescribeJson.optString(channelKey);
                        }
                    }
                }
                if (null != jsonph) {
                    phImgUrl = jsonph.optString("imgUrl");
                    // Same lookup as the TV branch, and a missing 'phDescribe' likewise throws
                    // into the catch.
                    JSONObject phDescribeJson= jsonph.getJSONObject("phDescribe");
                    Iterator<String> iterator = phDescribeJson.keys();
                    String channelKey;
                    while (iterator.hasNext()) {
                        channelKey = iterator.next();
                        if (channelKey.equalsIgnoreCase(Launcher.mChannel)) {
                            phDescribe = phDescribeJson.optString(channelKey);
                            break;
                        } else if (channelKey.equalsIgnoreCase(ALL)){
                            phDescribe = phDescribeJson.optString(channelKey);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public boolean isOpen() {
        return isOpen;
    }

    public String getImgUrl() {
        // Decided on every call by DensityUtil.isPhone for the launcher's current context, so the
        // result can differ between calls if that check changes.
        return DensityUtil.isPhone(Launcher.getInstance().getContext())? phImgUrl : tvImgUrl;
    }

    public String getDescribe() {
        return DensityUtil.isPhone(Launcher.getInstance().getContext())? phDescribe : tvDescribe;
    }
}
