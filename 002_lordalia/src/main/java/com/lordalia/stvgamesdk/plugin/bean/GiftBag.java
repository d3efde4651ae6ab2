package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 登录礼包
 */
public class GiftBag {

    private int status;//1 表示有礼包
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String description;//URL 编码
        private String serialNum;//礼包码

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getSerialNum() {
            return serialNum;
        }
    }
}
