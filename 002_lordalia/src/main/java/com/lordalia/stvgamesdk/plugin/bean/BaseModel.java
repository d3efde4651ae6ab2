package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 带 data 的接口返回结果
 */
public class BaseModel<T> {

    private int code;
    private int status;
    private T data;

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
