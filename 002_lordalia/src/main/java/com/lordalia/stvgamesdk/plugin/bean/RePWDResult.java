package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 修改、重置密码的结果
 */
public class RePWDResult extends BaseResult {

    private String resultMessage;
    private String userTk;

    public String getResultMessage() {
        return resultMessage;
    }

    public String getUserTk() {
        return userTk;
    }
}
