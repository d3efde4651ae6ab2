package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

/**
 * 礼包下载地址
 */
public class RequestDownloadBean {

    private int flag;//1 表示成功
    private DownloadDetailBean downloadDetail;

    public int getFlag() {
        return flag;
    }

    public DownloadDetailBean getDownloadDetail() {
        return downloadDetail;
    }

    public static class DownloadDetailBean {

        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
