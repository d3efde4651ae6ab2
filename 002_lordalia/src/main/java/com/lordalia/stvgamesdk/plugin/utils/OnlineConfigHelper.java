package com.lordalia.stvgamesdk.plugin.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 在线参数：config 接口返回的 online_param 对象（键 -> 值）。
 * 值为字符串时原样保存；值为对象或数组时保存其 JSON 文本，由调用方再解析。
 */
public class OnlineConfigHelper {
    private static final String TAG = "OnlineConfigHelper";
    private static OnlineConfigHelper instance;
    private final Map<String, String> mParams = new HashMap<>();

    private OnlineConfigHelper() {
    }

    public static synchronized OnlineConfigHelper getInstance() {
        if (instance == null) {
            instance = new OnlineConfigHelper();
        }
        return instance;
    }

    /**
     * 用 online_param 的 JSON 文本替换当前全部在线参数。
     */
    public synchronized void init(String onlineParam) {
        mParams.clear();
        if (TextUtils.isEmpty(onlineParam)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(onlineParam);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (jsonObject.isNull(key)) {
                    continue;
                }
                mParams.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            LOG.e(TAG, "online_param 解析失败:" + e.getMessage());
        }
    }

    /**
     * 取在线参数，没有该参数时返回 null。
     */
    public synchronized String getOnlineConfigParams(String key) {
        return mParams.get(key);
    }
}
