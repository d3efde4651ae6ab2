package com.lordalia.stvgamesdk.plugin.cloud.comment;

/**
 * 渠道整包信息：下载地址和文件 md5
 */
public class UpdateInfo {

    private String md5;
    private String url;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
