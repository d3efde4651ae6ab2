package com.lordalia.stvgamesdk.plugin.addication.bean;

/**
 * 实名认证提交结果
 */
public class CerificationResult {

    private int code;//200 成功，4002 失败，4003 已实名，4005 证件绑定数已满
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int verify;//1 表示认证通过

        public int getVerify() {
            return verify;
        }
    }
}
