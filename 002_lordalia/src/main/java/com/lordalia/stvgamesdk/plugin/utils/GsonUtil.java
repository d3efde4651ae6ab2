package com.lordalia.stvgamesdk.plugin.utils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordalia.stvgamesdk.plugin.bean.BaseEvent;
import com.lordalia.stvgamesdk.plugin.bean.BaseModel;
import com.lordalia.stvgamesdk.plugin.bean.RegionList;
import com.lordalia.stvgamesdk.plugin.genericity.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static GsonBuilder builder = new GsonBuilder();
    private static Gson gson = builder.create();

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        T t = null;
        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
    /**
     * json字符串转成list
     */
    public static List<?> parseJsonToList(String json, Type type) {
        List<?> list = gson.fromJson(json, type);
        return list;
    }

    public static <T> List<T> json2List(String jsonString, TypeToken<List<RegionList>> typeToken) {

        Type type = typeToken.getType();
        return gson.fromJson(jsonString, type);
    }

    public static <T> BaseEvent<T> json2BaseEvent(String jsonString, com.google.gson.reflect.TypeToken<BaseEvent<T>> typeToken) {

        Type type = typeToken.getType();
        return gson.fromJson(jsonString, type);
    }

    public static <T> T json2BaseModel(String jsonString, Class<T> cls) {

        Type objectType=new ParameterizedTypeImpl(BaseModel.class, new Class[]{cls});
        BaseModel<T> ret= gson.fromJson(jsonString, objectType);

        return ret.getData();
    }

    public static <K, V> String  map2Json(Map<K, V> map){
        Type type = new com.google.gson.reflect.TypeToken<Map<K, V>>(){}.getType();
        String mapToJson = gson.toJson(map, type);
        return  mapToJson;
    }

    public static String bean2Json(Object bean){
        String json = gson.toJson(bean);
        return  json;
    }

    public static String bean2JsonWithoutEscaping(Object bean){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(bean);
        return  json;
    }

    public static String toString(Object o){
        return gson.toJson(o);
    }

    public static <Model> BaseModel<List<Model>> jsonToBaseListModel(String json, Class<Model> clazz){


        Class<BaseModel> baseListModelType = BaseModel.class;

        ParameterizedTypeImpl listType = new ParameterizedTypeImpl(List.class, new Class[]{clazz});

        ParameterizedTypeImpl baseType = new ParameterizedTypeImpl(baseListModelType, new ParameterizedType[]{listType});

        return gson.fromJson(json, baseType);

    }

    public static <Model> BaseModel<Model> jsonToBaseModel(String json, Class<Model> clazz){

        ParameterizedTypeImpl baseType = new ParameterizedTypeImpl(BaseModel.class, new Class[]{clazz});
        BaseModel<Model> baseModel = gson.fromJson(json, baseType);

        return baseModel;

    }

    public static <Model> Model json2ModelByType(String json, ParameterizedTypeImpl type){


        Model response = gson.fromJson(json, type);

        return response;
    }


}
