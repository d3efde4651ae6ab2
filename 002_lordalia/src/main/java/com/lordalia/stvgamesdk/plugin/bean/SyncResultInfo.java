package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 账号同步结果
 */
public class SyncResultInfo {

    private String code;//"0" 表示成功
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String xyCloudUserName;
        private String userTk;

        public String getXyCloudUserName() {
            return xyCloudUserName;
        }

        public String getUserTk() {
            return userTk;
        }
    }
}
