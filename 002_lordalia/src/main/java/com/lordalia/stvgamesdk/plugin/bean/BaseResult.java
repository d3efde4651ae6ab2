package com.lordalia.stvgamesdk.plugin.bean;

import java.io.Serializable;

/**
 * 接口返回结果的公共部分
 */
public class BaseResult implements Serializable {

    private String flag;//结果标识："success" 或错误码
    private String message;//结果说明

    public String getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }
}
