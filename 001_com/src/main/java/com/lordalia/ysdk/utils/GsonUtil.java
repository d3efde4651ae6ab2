package com.lordalia.ysdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    private static GsonBuilder builder = new GsonBuilder();
    private static Gson gson = builder.create();

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    /**
     * 解析失败时返回 null
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
