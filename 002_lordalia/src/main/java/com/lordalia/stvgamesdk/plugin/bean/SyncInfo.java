package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 账号同步二维码信息
 */
public class SyncInfo {

    private int code;//0 表示成功
    private String eventId;
    private String url;
    private String info;

    public int getCode() {
        return code;
    }

    public String getEventId() {
        return eventId;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }
}
