package com.lordalia.stvgamesdk.plugin.framework.utils;

import com.google.gson.Gson;

/**
 * 框架的 Json 解析单例
 */
public class GsonUtil {

    private static volatile GsonUtil mIns;
    private final Gson mGson = new Gson();

    public static GsonUtil getInstance() {
        if (mIns == null) {
            synchronized (GsonUtil.class) {
                if (mIns == null) {
                    mIns = new GsonUtil();
                }
            }
        }
        return mIns;
    }

    private GsonUtil() {
    }

    /**
     * Json 转实体；json 为空或无法解析时返回 null
     */
    public <T> T json2Model(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("GsonUtil", "json2Model error: " + e.getMessage());
            return null;
        }
    }
}
